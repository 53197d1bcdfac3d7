/*
 * Renders a keyboard combo string as a row of key-cap boxes, leaving the splitting of the string
 * into caps to DeckKeyCombos and drawing each returned cap with the theme's window fill, stroke
 * border and rounded corners.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme

// Draws the key-cap chips for a keyboard combo in a row, with each cap in its own bordered box.
@Composable
fun KeyCaps(combo: String, modifier: Modifier = Modifier) {
    // Caps are spaced one theme spacing step apart and aligned at their tops, so caps of different
    // heights line up along their upper edges.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        verticalAlignment = Alignment.Top,
    ) {
        // Each string from caps becomes one box, in the order returned; an empty result draws an
        // empty row.
        DeckKeyCombos.caps(combo).forEach { cap ->
            Box(
                modifier = Modifier
                    .heightIn(min = DeckDp.d26)
                    .widthIn(min = DeckDp.d26)
                    .background(LinkTheme.colors.window, RoundedCornerShape(DeckDp.d6))
                    .border(BorderStroke(DeckDp.d1, LinkTheme.colors.stroke), RoundedCornerShape(DeckDp.d6))
                    .padding(horizontal = DeckDp.d6),
                contentAlignment = Alignment.Center,
            ) {
                // The label is held to one line, so a long label widens its box past the minimum
                // size rather than wrapping.
                Text(
                    text = cap,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
    }
}
