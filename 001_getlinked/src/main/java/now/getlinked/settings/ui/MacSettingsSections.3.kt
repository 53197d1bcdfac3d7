/*
 * Renders a keyboard-shortcut picker: a focusable pill that records the next key press as the new
 * shortcut, plus a reset button beside it. The recording flag lives in the field's own composition
 * state. Clicking the field or giving it focus starts recording; losing focus, Escape, Backspace,
 * Delete or a key that shortcutOf accepts ends it. The chosen value only leaves through onChange,
 * so the caller owns the stored shortcut and passes it back in as shortcut.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.pressable
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.general_shortcut_none
import now.getlinked.ui.resources.general_shortcut_recording
import now.getlinked.ui.resources.general_shortcut_reset
import org.jetbrains.compose.resources.stringResource

/**
 * An empty shortcut string means no shortcut and is shown with the "none" text resource instead.
 */
@Composable
private fun ShortcutField(
    shortcut: String,
    onChange: (String) -> Unit,
) {
    // True while the field waits for a key; it drives the colours, the label and whether key
    // events are swallowed.
    var recording by remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.pill
    // While recording, key-down events are consumed to capture the new shortcut.
    val onKey: (KeyEvent) -> Boolean = remember(onChange) {
        {
            // Nothing is consumed when not recording, and only key-down events are handled, so the
            // matching key-up still reaches other handlers.
            when {
                !recording || it.type != KeyEventType.KeyDown -> false
                // Escape leaves recording without calling onChange, so the old shortcut stays
                // while focus remains on the field.
                it.key == Key.Escape -> {
                    recording = false
                    true
                }
                // Backspace and Delete clear the shortcut by passing an empty string.
                it.key == Key.Backspace || it.key == Key.Delete -> {
                    onChange("")
                    recording = false
                    true
                }
                else -> {
                    // When shortcutOf gives null, the event is still consumed and recording
                    // continues, so an unrecognised key neither changes the value nor reaches
                    // other handlers.
                    val next = shortcutOf(it)
                    if (next != null) {
                        onChange(next)
                        recording = false
                    }
                    true
                }
            }
        }
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // focusRequester sits before focusable so that requestFocus targets this node. Focus
        // changes set recording, so tabbing in starts recording and moving focus away cancels it.
        // The click handler also sets recording directly, since the field may already be focused
        // (as after Escape), and then no focus change would set it.
        Box(
            modifier = Modifier
                .height(LinkTheme.density.smallControl)
                .widthIn(min = 112.dp)
                .focusRing(shape)
                .clip(shape)
                .background(if (recording) colors.primaryContainer else colors.surfaceHigh)
                .border(1.dp, if (recording) MaterialTheme.colorScheme.primary else colors.stroke, shape)
                .focusRequester(focus)
                .onFocusChanged { recording = it.isFocused }
                .onPreviewKeyEvent(onKey)
                .focusable()
                .pressable(semanticsRole = Role.Button) { recording = true; focus.requestFocus() }
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                if (recording) stringResource(Res.string.general_shortcut_recording)
                else shortcut.ifEmpty { stringResource(Res.string.general_shortcut_none) },
                color = if (recording) MaterialTheme.colorScheme.primary else colors.onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        // The reset button shows only when the value differs from DefaultShortcut, including when
        // it is empty; clicking it passes DefaultShortcut to onChange.
        if (shortcut != DefaultShortcut) {
            PillButton(
                stringResource(Res.string.general_shortcut_reset),
                onClick = remember(onChange) { { onChange(DefaultShortcut) } },
                role = PillStyle.Quiet,
                height = LinkTheme.density.smallControl,
            )
        }
    }
}

/** Shortcut restored by the reset button. */
private const val DefaultShortcut = "\u2325\u2318M"
