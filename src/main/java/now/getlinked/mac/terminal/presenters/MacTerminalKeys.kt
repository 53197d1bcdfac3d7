/*
 * Turns a Mac key press into what a terminal sends (xterm conventions): Cmd shortcuts become
 * actions, special keys their escape sequences (cursor keys in their application form when the
 * screen asks for it, with the xterm modifier parameter when Shift, Option or Control is held),
 * Control with a letter the matching control byte, Option a leading ESC, and anything typed its
 * UTF-8 bytes.
 */
package now.getlinked.mac.terminal.presenters

import androidx.compose.ui.input.key.Key
import now.getlinked.terminal.domain.Modifiers
import now.getlinked.terminal.domain.TerminalKey
import now.getlinked.terminal.domain.TerminalKeys

object MacTerminalKeys {
    private const val ESC = "\u001b"

    fun map(
        key: Key,
        utf16CodePoint: Int,
        ctrl: Boolean,
        alt: Boolean,
        shift: Boolean,
        meta: Boolean,
        applicationCursorKeys: Boolean,
    ): MacTerminalKeyAction {
        if (meta) {
            return when (key) {
                Key.C -> MacTerminalKeyAction.Copy
                Key.V -> MacTerminalKeyAction.Paste
                Key.W -> MacTerminalKeyAction.CloseTab
                else -> MacTerminalKeyAction.Pass
            }
        }
        special(key, ctrl, alt, shift, applicationCursorKeys)?.let { return MacTerminalKeyAction.Send(it) }
        if (ctrl) control(key, utf16CodePoint)?.let { return send((if (alt) ESC else "") + it) }
        if (utf16CodePoint <= 0 || utf16CodePoint == 0xFFFF || Character.isISOControl(utf16CodePoint)) {
            return MacTerminalKeyAction.Pass
        }
        val text = String(Character.toChars(utf16CodePoint))
        return send(if (alt) ESC + text else text)
    }

    private fun send(text: String) = MacTerminalKeyAction.Send(text.encodeToByteArray())

    /** The sequence of a key that types no character (the shared xterm table), or null for other keys. */
    private fun special(key: Key, ctrl: Boolean, alt: Boolean, shift: Boolean, application: Boolean): ByteArray? {
        val terminalKey = specialKeys[key] ?: return null
        // Option with Backspace sends DEL alone, not ESC DEL.
        val modifiers = Modifiers(ctrl = ctrl, alt = alt && terminalKey != TerminalKey.Backspace, shift = shift)
        return TerminalKeys.encode(terminalKey, modifiers, application)
    }

    private val specialKeys = mapOf(
        Key.Enter to TerminalKey.Enter, Key.NumPadEnter to TerminalKey.Enter, Key.Backspace to TerminalKey.Backspace,
        Key.Tab to TerminalKey.Tab, Key.Escape to TerminalKey.Escape,
        Key.DirectionUp to TerminalKey.Up, Key.DirectionDown to TerminalKey.Down, Key.DirectionRight to TerminalKey.Right,
        Key.DirectionLeft to TerminalKey.Left, Key.MoveHome to TerminalKey.Home, Key.MoveEnd to TerminalKey.End,
        Key.Insert to TerminalKey.Insert, Key.Delete to TerminalKey.Delete, Key.PageUp to TerminalKey.PageUp,
        Key.PageDown to TerminalKey.PageDown, Key.F1 to TerminalKey.F1, Key.F2 to TerminalKey.F2, Key.F3 to TerminalKey.F3,
        Key.F4 to TerminalKey.F4, Key.F5 to TerminalKey.F5, Key.F6 to TerminalKey.F6, Key.F7 to TerminalKey.F7,
        Key.F8 to TerminalKey.F8, Key.F9 to TerminalKey.F9, Key.F10 to TerminalKey.F10, Key.F11 to TerminalKey.F11,
        Key.F12 to TerminalKey.F12,
    )

    private val letters = listOf(
        Key.A, Key.B, Key.C, Key.D, Key.E, Key.F, Key.G, Key.H, Key.I, Key.J, Key.K, Key.L, Key.M,
        Key.N, Key.O, Key.P, Key.Q, Key.R, Key.S, Key.T, Key.U, Key.V, Key.W, Key.X, Key.Y, Key.Z,
    )

    /** The control byte for Control with [key], or null when Control does nothing with it. */
    private fun control(key: Key, codePoint: Int): String? {
        val letter = letters.indexOf(key)
        if (letter >= 0) return (letter + 1).toChar().toString()
        return when {
            key == Key.Spacebar || codePoint == ' '.code || codePoint == '@'.code -> "\u0000"
            codePoint == '['.code -> ESC
            codePoint == '\\'.code -> "\u001c"
            codePoint == ']'.code -> "\u001d"
            codePoint == '^'.code -> "\u001e"
            codePoint == '_'.code || codePoint == '-'.code -> "\u001f"
            codePoint in 1..31 -> codePoint.toChar().toString()
            else -> null
        }
    }
}
