/*
 * Shows a focusable field that records a key combination. Gaining focus turns on listening, which
 * draws a primary-colored border and lets the preview key handler turn key-down events into combo
 * strings through DeckKeyCombos.of and pass them to onCombo. The caller owns the combo, so a
 * captured value shows only once it comes back through the combo parameter.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.focusRing
import now.getlinked.ui.resources.Res
import org.jetbrains.compose.resources.stringResource

@Composable
fun KeyCapture(combo: String, onCombo: (String) -> Unit) {
    // Local remembered state that only mirrors focus. It returns to false when the field leaves
    // composition.
    var listening by remember { mutableStateOf(false) }
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.md
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(LinkTheme.density.smallControl + DeckDp.d4)
            .background(colors.surfaceHighest, shape)
            .then(
                if (listening) Modifier.border(
                    BorderStroke(DeckDp.d2, colors.primary),
                    shape
                ) else Modifier
            )
            // Keys are captured only while the field has focus
            .onFocusChanged { listening = it.isFocused }
            .onPreviewKeyEvent {
                // Returning false lets key-up events and any key pressed while not listening go on
                // to other handlers.
                if (!listening || it.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // When DeckKeyCombos.of returns null, nothing is reported, but the key-down is
                // still consumed below.
                DeckKeyCombos.of(it)?.let(onCombo)
                // Consumes every key-down while listening, so parent handlers and focusable never
                // act on it.
                true
            }
            .focusRing(shape)
            .focusable()
            .padding(horizontal = DeckDp.d14)
            .testTag("e2e:deck.editor.keys"),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The prompt replaces the caps whenever the field listens. For example, with combo
        // "Ctrl+K", focus shows the pressing prompt and losing focus shows KeyCaps. A blank combo
        // without focus shows the press prompt.
        if (combo.isBlank() || listening) Text(
            stringResource(if (listening) Res.string.deck_field_keys_pressing else Res.string.deck_field_keys_press),
            color = colors.text2,
            style = MaterialTheme.typography.bodyMedium
        )
        else KeyCaps(combo)
    }
}
