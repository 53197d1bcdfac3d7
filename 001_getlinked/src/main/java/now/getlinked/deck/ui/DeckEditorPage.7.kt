/*
 * Draws the deck editor's notice cards and the parts of the drag ghost in Compose.
 * DeckProblemNotice turns a DeckFailure into a single row: a warning icon, the text from
 * problemText, and a dismiss action that calls onDismiss. DeckNoticeCard stacks a title, a body
 * and an optional action. Both cards use the same surface colour, large shape and one-dp border
 * from LinkTheme. The drag ghost helpers move content to the pointer and draw an icon with a
 * one-line name. DragGhostContent extends RowScope, so it can only be called inside a Row.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import now.getlinked.deck.domain.DeckFailure
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_warning
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_dismiss
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

@Composable
fun DeckProblemNotice(
    problem: DeckFailure,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    val colors = LinkTheme.colors
    Surface(
        modifier = modifier,
        color = colors.surface1,
        shape = LinkTheme.shapes.lg,
        border = BorderStroke(1.dp, colors.border),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = spacing.s3_5, vertical = spacing.s2_5),
            horizontalArrangement = Arrangement.spacedBy(spacing.s2_5),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null content description makes accessibility services skip the icon, so only the
            // text beside it is announced.
            Icon(painterResource(DesignRes.drawable.ic_warning), null, modifier = Modifier.size(DeckDp.d20), tint = colors.danger)
            // Weight 1 gives the message all the width left over, so long text wraps and the
            // dismiss action stays at the row's end.
            Text(problemText(problem), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            TextAction(stringResource(Res.string.deck_editor_dismiss), onDismiss)
        }
    }
}

@Composable
private fun DeckNoticeCard(
    title: String,
    body: String,
    action: String?,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    Surface(
        modifier = modifier,
        color = LinkTheme.colors.surface1,
        shape = LinkTheme.shapes.lg,
        border = BorderStroke(1.dp, LinkTheme.colors.border),
    ) {
        Column(modifier = Modifier.padding(spacing.s4), verticalArrangement = Arrangement.spacedBy(spacing.s1)) {
            Text(title, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
            Text(body, style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
            // When action is null, no action is drawn and onAction can never be called.
            if (action != null) TextAction(action, onAction)
        }
    }
}

// Places the ghost up and to the left of the pointer position, in pixels.
private fun Modifier.dragGhostOffset(
    at: Offset,
): Modifier = this.offset {
    // A pointer at (100, 60) gives an offset of (76, 40); toInt truncates toward zero.
    IntOffset((at.x - 24f).toInt(), (at.y - 20f).toInt())
}

@Composable
private fun RowScope.DragGhostContent(
    icon: String,
    name: String,
) {
    // deckIcon turns the icon string into a drawable resource for painterResource.
    Icon(painterResource(deckIcon(icon)), null, modifier = Modifier.size(DeckDp.d18))
    // The name is cut to one line with an ellipsis, so the ghost keeps a single-row height.
    Text(name, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
}
