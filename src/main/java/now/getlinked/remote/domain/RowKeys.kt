/*
 * Turns soft-keyboard row keys into key-down events for the host, folding held modifiers into the
 * event's meta bits. The shortcut overload picks one of three sources: a fixed Ctrl-C keystroke,
 * the key's symbol (a keystroke through typed, or plain Text), or a non-sticky Mac shortcut code
 * with no meta of its own. Every path ends in the code-based down or in text, and up builds the
 * matching release from a down event.
 */
package now.getlinked.remote.domain

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MacKey
import now.getlinked.input.domain.MacShortcuts
import now.getlinked.shortcuts.domain.ShortcutKey

/** The key event a soft-keyboard row key presses: the character tapped, or the shortcut it carries. */
object RowKeys {

    fun down(key: ShortcutKey, on: Set<MacModifier>): InputEvent.Key? {
        // Ctrl-C always carries Control's meta through the with argument, even when no modifier is
        // held.
        if (key == ShortcutKey.CtrlC) return down(31, null, on, MacKey.Control.meta)
        // With no modifiers held, typed returns null, so the symbol goes out as a plain Text
        // event.
        key.symbol?.let { symbol -> return typed(symbol, on) ?: text(symbol) }
        // Sticky shortcuts, and shortcuts that already carry their own meta, produce no event at
        // all.
        val mac = MacShortcuts.key(key)?.takeIf { !it.sticky && it.meta == 0 } ?: return null
        return down(mac.code, null, on)
    }

    // A key held under a modifier must reach the host as a real keystroke, not a character: the
    // shift-symbols (emitted as Text) only reach a symbol when the OS types them, so holding Cmd or
    // Control leaves the host nothing to read as shortcut. A plain character tap stays Text.
    fun typed(text: String, on: Set<MacModifier>): InputEvent.Key? {
        if (on.isEmpty()) return null
        // Only a single character can get a keycode, so "A" becomes 'a' and then 29, while a
        // multi-character string falls through to Text even with modifiers held.
        val code = text.singleOrNull()?.lowercaseChar()?.let(::keyCode)
        return if (code != null) down(code, text, on) else text(text)
    }

    fun text(text: String): InputEvent.Key = InputEvent.Key(true, code = 0, meta = 0, text = text)

    fun down(
        code: Int,
        typed: String?,
        on: Set<MacModifier>,
        with: Int = 0,
    ): InputEvent.Key {
        // Left and right variants map to the same MacKey, and OR-ing their meta makes the
        // duplicate harmless, while Fn maps to null and is dropped.
        val meta = on.mapNotNull(::rowKey).fold(with) { all, key -> all or key.meta }
        // Text survives only when no meta bit is set, so the host reads any modified key as a
        // keystroke rather than a character.
        return InputEvent.Key(true, code = code, meta = meta, text = typed.takeIf { meta == 0 })
    }

    /**
     * The release reuses the down event's code and meta but carries no text.
     */
    fun up(down: InputEvent.Key): InputEvent.Key = InputEvent.Key(
        down = false,
        code = down.code,
        meta = down.meta,
    )

    fun rowKey(modifier: MacModifier): MacKey? = when (modifier) {
        MacModifier.LeftControl, MacModifier.RightControl -> MacKey.Control
        MacModifier.LeftOption, MacModifier.RightOption -> MacKey.Option
        MacModifier.LeftShift, MacModifier.RightShift -> MacKey.Shift
        MacModifier.LeftCommand, MacModifier.RightCommand -> MacKey.Command
        // A shortcut can't be built from Fn (only read as a glyph), so it isn't a row key.
        MacModifier.Fn -> null
    }

    // The Android keycode for a lowercase char the soft keyboard offers, to type it under a
    // modifier. Letters, digits, '/' and '-' only — the rest of the keyboard is Text.
    private fun keyCode(c: Char): Int? = when (c) {
        in 'a'..'z' -> KEYCODE_A + (c - 'a')
        in '0'..'9' -> KEYCODE_0 + (c - '0')
        '/' -> KEYCODE_SLASH
        '-' -> KEYCODE_MINUS
        else -> null
    }

    // Android KeyEvent codes the soft keyboard needs for typing characters under a modifier.
    private const val KEYCODE_A = 29
    private const val KEYCODE_0 = 7
    private const val KEYCODE_SLASH = 76
    private const val KEYCODE_MINUS = 69
}
