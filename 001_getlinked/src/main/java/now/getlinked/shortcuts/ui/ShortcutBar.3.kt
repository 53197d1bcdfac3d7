/*
 * Describes how each shortcut key looks on screen and builds the keyboard toggle key. The look
 * function maps a ShortcutKey to a Look that holds a visible label, a string resource for its
 * spoken name and, for some keys, a drawable. popupLegend reads that mapping and turns it into
 * plain text, because a blank label has nothing to show. Both read string resources, so they only
 * work inside composition.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_arrow_back
import now.getlinked.designsystem.resources.ic_arrow_down
import now.getlinked.designsystem.resources.ic_arrow_forward
import now.getlinked.designsystem.resources.ic_arrow_up
import now.getlinked.designsystem.resources.ic_backspace
import now.getlinked.designsystem.resources.ic_clipboard
import now.getlinked.designsystem.resources.ic_key_return
import now.getlinked.designsystem.resources.ic_key_tab
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.shortcut_backspace_name
import now.getlinked.ui.resources.shortcut_command_name
import now.getlinked.ui.resources.shortcut_control_name
import now.getlinked.ui.resources.shortcut_ctrl_c
import now.getlinked.ui.resources.shortcut_ctrl_c_name
import now.getlinked.ui.resources.shortcut_dash_name
import now.getlinked.ui.resources.shortcut_down_name
import now.getlinked.ui.resources.shortcut_end
import now.getlinked.ui.resources.shortcut_escape
import now.getlinked.ui.resources.shortcut_escape_name
import now.getlinked.ui.resources.shortcut_home
import now.getlinked.ui.resources.shortcut_keyboard
import now.getlinked.ui.resources.shortcut_left_name
import now.getlinked.ui.resources.shortcut_option_name
import now.getlinked.ui.resources.shortcut_page_down
import now.getlinked.ui.resources.shortcut_page_down_name
import now.getlinked.ui.resources.shortcut_page_up
import now.getlinked.ui.resources.shortcut_page_up_name
import now.getlinked.ui.resources.shortcut_paste
import now.getlinked.ui.resources.shortcut_pipe_name
import now.getlinked.ui.resources.shortcut_return_name
import now.getlinked.ui.resources.shortcut_right_name
import now.getlinked.ui.resources.shortcut_row
import now.getlinked.ui.resources.shortcut_shift_name
import now.getlinked.ui.resources.shortcut_slash_name
import now.getlinked.ui.resources.shortcut_tab_name
import now.getlinked.ui.resources.shortcut_tilde_name
import now.getlinked.ui.resources.shortcut_up_name
import org.jetbrains.compose.resources.stringResource

/**
 * Each key falls into one of three groups. Symbol keys get a literal glyph. Word keys such as
 * Escape or PageUp get a label read from a resource, so it follows the current locale. Icon keys
 * get an empty label and a drawable. The name resource is passed unresolved, and whoever uses the
 * Look resolves it.
 */
@Composable
private fun look(key: ShortcutKey): Look = when (key) {
    ShortcutKey.Escape -> Look(stringResource(Res.string.shortcut_escape), Res.string.shortcut_escape_name)
    // An empty label marks an icon-only key. popupLegend checks for a blank label to decide when
    // to replace it with a glyph, so an icon key must keep its label empty.
    ShortcutKey.Tab -> Look("", Res.string.shortcut_tab_name, DesignRes.drawable.ic_key_tab)
    ShortcutKey.Control -> Look("⌃", Res.string.shortcut_control_name)
    ShortcutKey.Option -> Look("⌥", Res.string.shortcut_option_name)
    ShortcutKey.Shift -> Look("⇧", Res.string.shortcut_shift_name)
    ShortcutKey.Command -> Look("⌘", Res.string.shortcut_command_name)
    ShortcutKey.Return -> Look("", Res.string.shortcut_return_name, DesignRes.drawable.ic_key_return)
    ShortcutKey.Backspace -> Look("", Res.string.shortcut_backspace_name, DesignRes.drawable.ic_backspace)
    ShortcutKey.Left -> Look("", Res.string.shortcut_left_name, DesignRes.drawable.ic_arrow_back)
    ShortcutKey.Up -> Look("", Res.string.shortcut_up_name, DesignRes.drawable.ic_arrow_up)
    ShortcutKey.Down -> Look("", Res.string.shortcut_down_name, DesignRes.drawable.ic_arrow_down)
    ShortcutKey.Right -> Look("", Res.string.shortcut_right_name, DesignRes.drawable.ic_arrow_forward)
    ShortcutKey.Home -> Look(stringResource(Res.string.shortcut_home), Res.string.shortcut_home)
    ShortcutKey.End -> Look(stringResource(Res.string.shortcut_end), Res.string.shortcut_end)
    ShortcutKey.PageUp -> Look(stringResource(Res.string.shortcut_page_up), Res.string.shortcut_page_up_name)
    ShortcutKey.PageDown ->
        Look(stringResource(Res.string.shortcut_page_down), Res.string.shortcut_page_down_name)
    ShortcutKey.Pipe -> Look("|", Res.string.shortcut_pipe_name)
    ShortcutKey.Tilde -> Look("~", Res.string.shortcut_tilde_name)
    ShortcutKey.Slash -> Look("/", Res.string.shortcut_slash_name)
    ShortcutKey.Dash -> Look("-", Res.string.shortcut_dash_name)
    ShortcutKey.CtrlC -> Look(stringResource(Res.string.shortcut_ctrl_c), Res.string.shortcut_ctrl_c_name)
    ShortcutKey.Paste -> Look("", Res.string.shortcut_paste, DesignRes.drawable.ic_clipboard)
    else -> Look("", Res.string.shortcut_row)
}

// Icon-only keys fall back to a glyph, all others to their lowercase name.
@Composable
private fun popupLegend(key: ShortcutKey): String {
    val look = look(key)
    // Worked cases: Control returns "⌃" unchanged. Tab has a blank label, so it becomes "⇥". Paste
    // is blank but has no glyph in the list below, so it falls through and returns the
    // shortcut_paste string in lowercase.
    return look.label.ifBlank {
        when (key) {
            ShortcutKey.Tab -> "⇥"
            ShortcutKey.Return -> "↩"
            ShortcutKey.Backspace -> "⌫"
            ShortcutKey.Left -> "←"
            ShortcutKey.Up -> "↑"
            ShortcutKey.Down -> "↓"
            ShortcutKey.Right -> "→"
            else -> stringResource(look.name).lowercase()
        }
    }
}

/**
 * Draws a key cap with only an icon. With the label empty, the description string is the only text
 * it carries for accessibility. The click goes straight to onClick, with no state held here. The
 * test tag lets end-to-end tests find this key, so renaming the tag would break them.
 */
@Composable
fun ShortcutKeyboardKey(onClick: () -> Unit) {
    KeyCap(
        label = "",
        description = stringResource(Res.string.shortcut_keyboard),
        icon = painterResource(DesignRes.drawable.ic_keyboard),
        onClick = onClick,
        modifier = Modifier.testTag("e2e:shortcuts.keyboard")
    )
}
