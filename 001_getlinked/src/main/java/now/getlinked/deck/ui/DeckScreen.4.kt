/*
 * Renders the deck screen's top bar, its deck name chip and an offline reconnect line, all driven
 * only by the parameters passed in and holding no state of their own. DeckBar reads the name and
 * connection flag from DeckUiState and hands both to DeckNameChip. Tapping the chip does not act
 * directly: it sends DeckEvent.OpenChooser back through onEvent, so whoever owns the state decides
 * what follows. OfflineLine is separate and reports its reconnect tap through onConnect.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import org.jetbrains.compose.resources.stringResource
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.BarIcon
import now.getlinked.designsystem.components.logged
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_arrow_back
import now.getlinked.designsystem.resources.ic_open_in_new
import now.getlinked.designsystem.resources.ic_room_card
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.deck_close
import now.getlinked.ui.resources.deck_edit_on_mac
import now.getlinked.ui.resources.deck_reconnect_button
import now.getlinked.ui.resources.deck_reconnect_to
import now.getlinked.ui.resources.deck_switch

/**
 * The back button always shows; the name chip needs showName true, and the edit button needs both
 * showName true and a non-null onEditOnMac, so passing null hides it even while the name is shown.
 */
@Composable
private fun DeckBar(
    state: DeckUiState,
    macName: String,
    onBack: () -> Unit,
    onEvent: (DeckEvent) -> Unit,
    onEditOnMac: (() -> Unit)?,
    showName: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = LinkTheme.spacing.s1,
                vertical = LinkTheme.spacing.s1,
            ),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Arguments are positional (painter, label, click, modifier); the test tag gives
        // end-to-end tests a handle that does not change with the localized label.
        BarIcon(
            painterResource(Res.drawable.ic_arrow_back),
            stringResource(UiRes.string.deck_close),
            onBack,
            Modifier.testTag("e2e:deck.close"),
        )
        if (showName) {
            // The chip's dot follows state.connected, and its click becomes an OpenChooser event
            // rather than opening anything here.
            DeckNameChip(
                name = state.deckName,
                connected = state.connected,
                onClick = { onEvent(DeckEvent.OpenChooser) },
            )
        }
        // This weighted empty Box takes all leftover width, pushing the edit icon to the far end;
        // without it the icon would sit right after the chip.
        Box(Modifier.weight(1f))
        if (showName && onEditOnMac != null) {
            BarIcon(
                painterResource(Res.drawable.ic_open_in_new),
                stringResource(UiRes.string.deck_edit_on_mac),
                onEditOnMac,
                Modifier.testTag("e2e:deck.edit"),
            )
        }
    }
}

@Composable
private fun DeckNameChip(
    name: String,
    connected: Boolean,
    onClick: () -> Unit,
) {
    val deckChipShape = LinkTheme.shapes.pill
    // The label is resolved here because stringResource is composable and cannot be called inside
    // the plain semantics lambda below.
    val openLabel = stringResource(
        UiRes.string.deck_switch,
        name,
    )
    // The same pill shape goes to focusRing and Surface so the focus outline matches the chip's
    // outline; the content description gives screen readers the switch label built from the name
    // instead of the bare name.
    Surface(
        onClick = logged("deck name", onClick),
        modifier = Modifier
            .focusRing(deckChipShape)
            .semantics { contentDescription = openLabel }
            .testTag("e2e:deck.name"),
        shape = deckChipShape,
        color = LinkTheme.colors.surfaceHigh,
        contentColor = LinkTheme.colors.onSurface,
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = LinkTheme.spacing.s2,
                vertical = LinkTheme.spacing.s1,
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
        ) {
            StatusDot(online = connected)
            // One line with an ellipsis keeps a long deck name from wrapping and making the bar
            // taller.
            Text(
                text = name,
                style = LinkTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
private fun OfflineLine(
    macName: String,
    onConnect: () -> Unit,
) {
    // FlowRow lets the reconnect button drop below the message when the width cannot fit both; the
    // vertical spacing only applies between such wrapped rows.
    androidx.compose.foundation.layout.FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LinkTheme.spacing.s4)
            .padding(bottom = LinkTheme.spacing.s2_5),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3, Alignment.Start),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        itemVerticalAlignment = Alignment.CenterVertically,
    ) {
        // The message is built from the deck_reconnect_to resource with macName filled in.
        Text(
            text = stringResource(
                UiRes.string.deck_reconnect_to,
                macName,
            ),
            style = LinkTheme.typography.bodyMedium,
            color = LinkTheme.colors.onSurfaceVariant,
        )
        TextButton(
            onClick = logged("deck reconnect", onConnect),
            contentPadding = PaddingValues(
                horizontal = LinkTheme.spacing.s1_5,
                vertical = LinkTheme.spacing.s1,
            ),
            modifier = Modifier.testTag("e2e:deck.offline.reconnect"),
        ) {
            // The icon has no description because the text next to it already labels the button.
            Icon(
                painter = painterResource(Res.drawable.ic_room_card),
                contentDescription = null,
                modifier = Modifier.size(LinkTheme.spacing.s5),
            )
            Spacer(Modifier.width(LinkTheme.spacing.s1_5))
            Text(
                text = stringResource(UiRes.string.deck_reconnect_button),
                style = LinkTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}
