/*
 * Converts key presses into "+"-joined combo strings and turns such strings into display caps. of
 * builds a lowercase combo from a Compose KeyEvent, using names such as return, esc and delete
 * that caps finds in its named table, so a captured combo can be shown directly. caps normalizes
 * any combo text, including aliases, and always puts modifier symbols before other keys. The
 * object holds only constant lookup tables, so its methods can be called in any order.
 */
package now.getlinked.deck.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.utf16CodePoint

/** Helpers for displaying and capturing deck key combos. */
object DeckKeyCombos {
    /**
     * Each pair is a canonical modifier name and its display symbol, and the list order sets the
     * modifier order in caps output.
     */
    private val modifiers = listOf("ctrl" to "⌃", "opt" to "⌥", "shift" to "⇧", "cmd" to "⌘")
    private val aliases = mapOf(
        "command" to "cmd",
        "meta" to "cmd",
        "control" to "ctrl",
        "option" to "opt",
        "alt" to "opt",
    )
    private val named = mapOf(
        "return" to "Return",
        "enter" to "Return",
        "space" to "Space",
        "tab" to "Tab",
        "esc" to "Esc",
        "escape" to "Esc",
        "delete" to "⌫",
        "backspace" to "⌫",
        "left" to "←",
        "right" to "→",
        "up" to "↑",
        "down" to "↓",
        "fn" to "fn",
    )

    /** Caps for each combo part, modifiers first in ctrl, opt, shift, cmd order. */
    fun caps(combo: String): List<String> {
        val parts = combo.split('+')
            .map { it.trim().lowercase() }
            .filter { it.isNotEmpty() }
            .map { aliases[it] ?: it }
        // Walks the fixed modifier list rather than the input, so "cmd+ctrl+ctrl" yields ⌃ then ⌘,
        // with the duplicate dropped.
        val mods = modifiers.filter { it.first in parts }.map { it.second }
        val keys = parts.filter { part -> modifiers.none { it.first == part } }.map { key ->
            named[key] ?: when {
                // Other names get only their first letter capitalized, so "f5" becomes "F5" and
                // "home" becomes "Home".
                key.length == 1 -> key.uppercase()
                else -> key.replaceFirstChar { it.uppercase() }
            }
        }
        return mods + keys
    }

    /** Combo string (e.g. "ctrl+shift+1") for a key event, or null for modifier-only or non-printable keys. */
    fun of(event: KeyEvent): String? {
        val key = when (event.key) {
            Key.Enter, Key.NumPadEnter -> "return"
            Key.Spacebar -> "space"
            Key.Tab -> "tab"
            Key.Escape -> "esc"
            Key.Backspace -> "delete"
            Key.DirectionLeft -> "left"
            Key.DirectionRight -> "right"
            Key.DirectionUp -> "up"
            Key.DirectionDown -> "down"
            Key.ShiftLeft,
            Key.ShiftRight,
            Key.AltLeft,
            Key.AltRight,
            Key.CtrlLeft,
            Key.CtrlRight,
            Key.MetaLeft,
            Key.MetaRight -> return null
            else -> {
                // Letters and digits come from the key itself, as ctrl turns a letter's character
                // into a control character and shift turns 1 into "!".
                val native = event.key.nativeKeyCode
                val code = if (native in 'A'.code..'Z'.code || native in '0'.code..'9'.code) native else event.utf16CodePoint
                // Control characters and DEL have no printable cap, so such events yield no combo.
                if (code <= 0x20 || code == 0x7f) return null
                code.toChar().toString().lowercase()
            }
        }
        // Uses the same ctrl, opt, shift, cmd order as the modifiers table, so holding ctrl and
        // shift with 1 gives "ctrl+shift+1".
        val mods = buildList {
            if (event.isCtrlPressed) add("ctrl")
            if (event.isAltPressed) add("opt")
            if (event.isShiftPressed) add("shift")
            if (event.isMetaPressed) add("cmd")
        }
        return (mods + key).joinToString("+")
    }
}
