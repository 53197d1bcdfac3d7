/*
 * Builds the private pieces of the deck screen: a chip with connection status and device name, an
 * offline line with a connect button, and an arrange bar for choosing the column count. The
 * offline and arrange pieces emit several children with no container of their own, so the caller's
 * layout decides how they line up. State comes in as plain values or a DeckUiState, and user
 * actions go back out only through the onConnect and onEvent callbacks. Two helpers serve the
 * arrange footer: one draws its dashed outline and one stores where it was placed in an
 * ArrangeState.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.deck.domain.DeckOrientation
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.StatusDot
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_expand_more
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_arrange_columns
import now.getlinked.ui.resources.deck_arrange_locked_landscape
import now.getlinked.ui.resources.deck_arrange_locked_portrait
import now.getlinked.ui.resources.deck_connect
import now.getlinked.ui.resources.deck_offline
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/** Contents of the deck-name chip: status dot, the device name and an expand icon. */
@Composable
private fun DeckNameChipContent(connected: Boolean, name: String) {
    Row(
        modifier = Modifier.height(LinkTheme.density.smallControl)
            .padding(start = LinkTheme.spacing.s3_5, end = LinkTheme.spacing.s2_5),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Pulsing is always off here, and the success color is passed only while connected;
        // otherwise the color argument is null.
        StatusDot(
            connected = connected,
            pulsing = false,
            color = if (connected) LinkTheme.colors.success else null,
        )
        Text(
            text = name,
            // Takes only the width it needs and truncates past that, so a long name
            // doesn't push the icon out of the row.
            modifier = Modifier.weight(1f, fill = false),
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The icon is decorative, so it has no content description, and it is square because
        // connectIcon sets both width and height.
        Icon(
            painter = painterResource(DesignRes.drawable.ic_expand_more),
            contentDescription = null,
            modifier = Modifier.width(LinkSizes.connectIcon).height(LinkSizes.connectIcon),
        )
    }
}

/** Contents of the offline line: the offline note and a connect button. */
@Composable
private fun OfflineLineContent(macName: String, onConnect: () -> Unit) {
    // macName is passed as the format argument of the deck_offline string.
    Text(
        text = stringResource(Res.string.deck_offline, macName),
        style = MaterialTheme.typography.bodySmall,
        color = LinkTheme.colors.text2,
    )
    // The test tag gives UI tests a stable handle on the button that does not depend on its
    // localized text.
    PillButton(
        text = stringResource(Res.string.deck_connect),
        onClick = onConnect,
        modifier = Modifier.testTag("e2e:deck.connect"),
        style = PillStyle.Tonal,
        height = LinkTheme.density.smallControl,
    )
}

/** Contents of the arrange bar: the column picker and the orientation lock note. */
@Composable
private fun ArrangeBarContent(choices: List<Int>, state: DeckUiState, onEvent: (DeckEvent) -> Unit) {
    Text(
        text = stringResource(Res.string.deck_arrange_columns),
        style = MaterialTheme.typography.bodyMedium,
        color = LinkTheme.colors.text2,
    )
    val labels = choices.map { it.toString() }
    // indexOf returns -1 when the current column count is not among the choices, and the coercion
    // turns that into the first segment. For example, with choices [2, 3, 4] and columns 5,
    // segment "2" is highlighted while the state still holds 5.
    val selectedIndex = choices.indexOf(state.columns).coerceAtLeast(0)
    // onSelect turns the segment index back into a column count, so tapping index 1 of [2, 3, 4]
    // sends SetColumns(3).
    Segmented(
        // Every segment the same width.
        equalWidth = true,
        options = labels,
        selectedIndex = selectedIndex,
        onSelect = { onEvent(DeckEvent.SetColumns(choices[it])) },
        modifier = Modifier.testTag("e2e:deck.columns"),
    )
    // Only Landscape gets the landscape note, and every other orientation shows the portrait one.
    Text(
        text = stringResource(
            if (state.orientation == DeckOrientation.Landscape) {
                Res.string.deck_arrange_locked_landscape
            } else {
                Res.string.deck_arrange_locked_portrait
            },
        ),
        style = MaterialTheme.typography.bodySmall,
        color = LinkTheme.colors.text2,
    )
}

/** Draws the dashed rounded outline behind the arrange footer. */
private fun DrawScope.drawFootDash(dash: Color, corner: Dp) {
    // With no size given, the rectangle covers the whole draw area. The interval array makes each
    // dash and each gap dashLength long, and every Dp is converted to pixels with the current
    // scope's density.
    drawRoundRect(
        color = dash,
        cornerRadius = CornerRadius(corner.toPx()),
        style = Stroke(
            width = DeckSizes.dashStroke.toPx(),
            pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(DeckSizes.dashLength.toPx(), DeckSizes.dashLength.toPx()),
            ),
        ),
    )
}

/** Records where the arrange footer sits within the root. */
private fun onFootPlaced(arrange: ArrangeState, coordinates: LayoutCoordinates) {
    // The footer's bounds relative to the root layout are written into hide on every call, so it
    // always holds the most recent placement.
    arrange.hide = coordinates.boundsInRoot()
}
