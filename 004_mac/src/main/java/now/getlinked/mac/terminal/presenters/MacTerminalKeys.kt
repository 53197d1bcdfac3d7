/*
 * Turns a Mac key press into what a terminal sends (xterm conventions): Cmd shortcuts become
 * actions, special keys their escape sequences (cursor keys in their application form when the
 * screen asks for it, with the xterm modifier parameter when Shift, Option or Control is held),
 * Control with a letter the matching control byte, Option a leading ESC, and anything typed its
 * UTF-8 bytes.
 */
package now.getlinked.mac.terminal.presenters

import androidx.compose.ui.input.key.Key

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
        // xterm's modifier parameter: 1 plus Shift 1, Option 2, Control 4.
        val modifier = 1 + (if (shift) 1 else 0) + (if (alt) 2 else 0) + (if (ctrl) 4 else 0)
        special(key, modifier, shift, applicationCursorKeys)?.let { return send(it) }
        if (ctrl) control(key, utf16CodePoint)?.let { return send((if (alt) ESC else "") + it) }
        if (utf16CodePoint <= 0 || utf16CodePoint == 0xFFFF || Character.isISOControl(utf16CodePoint)) {
            return MacTerminalKeyAction.Pass
        }
        val text = String(Character.toChars(utf16CodePoint))
        return send(if (alt) ESC + text else text)
    }

    private fun send(text: String) = MacTerminalKeyAction.Send(text.encodeToByteArray())

    /** The sequence of a key that types no character, or null for other keys. */
    private fun special(key: Key, modifier: Int, shift: Boolean, application: Boolean): String? {
        fun cursor(final: Char) = when {
            modifier > 1 -> "$ESC[1;$modifier$final"
            application -> "${ESC}O$final"
            else -> "$ESC[$final"
        }
        fun tilde(code: Int) = if (modifier > 1) "$ESC[$code;$modifier~" else "$ESC[$code~"
        fun function(final: Char) = if (modifier > 1) "$ESC[1;$modifier$final" else "${ESC}O$final"
        return when (key) {
            Key.Enter, Key.NumPadEnter -> "\r"
            Key.Backspace -> "\u007f"
            Key.Tab -> if (shift) "$ESC[Z" else "\t"
            Key.Escape -> ESC
            Key.DirectionUp -> cursor('A')
            Key.DirectionDown -> cursor('B')
            Key.DirectionRight -> cursor('C')
            Key.DirectionLeft -> cursor('D')
            Key.MoveHome -> cursor('H')
            Key.MoveEnd -> cursor('F')
            Key.Insert -> tilde(2)
            Key.Delete -> tilde(3)
            Key.PageUp -> tilde(5)
            Key.PageDown -> tilde(6)
            Key.F1 -> function('P')
            Key.F2 -> function('Q')
            Key.F3 -> function('R')
            Key.F4 -> function('S')
            Key.F5 -> tilde(15)
            Key.F6 -> tilde(17)
            Key.F7 -> tilde(18)
            Key.F8 -> tilde(19)
            Key.F9 -> tilde(20)
            Key.F10 -> tilde(21)
            Key.F11 -> tilde(23)
            Key.F12 -> tilde(24)
            else -> null
        }
    }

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
