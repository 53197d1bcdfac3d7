/*
 * Keys as a terminal gets them (xterm conventions): special keys as escape sequences, with the
 * xterm modifier parameter when a modifier is held, Control with a letter as its control byte,
 * Alt as a leading ESC, and pasted text bracketed when the screen asks for it.
 */
package now.getlinked.terminal.domain

/** A key that types no character. */
enum class TerminalKey { Up, Down, Left, Right, Home, End, PageUp, PageDown, Insert, Delete, Enter, Tab, Backspace, Escape, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12 }

/** The modifiers held with a key. */
data class Modifiers(val ctrl: Boolean = false, val alt: Boolean = false, val shift: Boolean = false) {
    /** xterm's modifier parameter: 1 plus Shift 1, Alt 2, Control 4. */
    val parameter: Int get() = 1 + (if (shift) 1 else 0) + (if (alt) 2 else 0) + (if (ctrl) 4 else 0)

    companion object {
        val NONE = Modifiers()
    }
}

object TerminalKeys {
    private const val ESC = "\u001b"
    private const val PASTE_START = "$ESC[200~"
    private const val PASTE_END = "$ESC[201~"

    /** [key] with [modifiers]; cursor keys in their application form when [applicationCursor]. */
    fun encode(key: TerminalKey, modifiers: Modifiers, applicationCursor: Boolean): ByteArray {
        val m = modifiers.parameter
        fun cursor(final: Char) = when {
            m > 1 -> "$ESC[1;$m$final"
            applicationCursor -> "${ESC}O$final"
            else -> "$ESC[$final"
        }
        fun tilde(code: Int) = if (m > 1) "$ESC[$code;$m~" else "$ESC[$code~"
        fun function(final: Char) = if (m > 1) "$ESC[1;$m$final" else "${ESC}O$final"
        val text = when (key) {
            TerminalKey.Up -> cursor('A')
            TerminalKey.Down -> cursor('B')
            TerminalKey.Right -> cursor('C')
            TerminalKey.Left -> cursor('D')
            TerminalKey.Home -> cursor('H')
            TerminalKey.End -> cursor('F')
            TerminalKey.Insert -> tilde(2)
            TerminalKey.Delete -> tilde(3)
            TerminalKey.PageUp -> tilde(5)
            TerminalKey.PageDown -> tilde(6)
            TerminalKey.Enter -> "\r"
            TerminalKey.Tab -> if (modifiers.shift) "$ESC[Z" else "\t"
            TerminalKey.Backspace -> if (modifiers.alt) "$ESC\u007f" else "\u007f"
            TerminalKey.Escape -> ESC
            TerminalKey.F1 -> function('P')
            TerminalKey.F2 -> function('Q')
            TerminalKey.F3 -> function('R')
            TerminalKey.F4 -> function('S')
            TerminalKey.F5 -> tilde(15)
            TerminalKey.F6 -> tilde(17)
            TerminalKey.F7 -> tilde(18)
            TerminalKey.F8 -> tilde(19)
            TerminalKey.F9 -> tilde(20)
            TerminalKey.F10 -> tilde(21)
            TerminalKey.F11 -> tilde(23)
            TerminalKey.F12 -> tilde(24)
        }
        return text.encodeToByteArray()
    }

    /** Typed [text]: with [ctrl] each letter becomes its control byte, with [alt] ESC leads. */
    fun encodeText(text: String, ctrl: Boolean, alt: Boolean): ByteArray {
        val typed = if (ctrl) text.map { control(it) ?: it }.joinToString("") else text
        return ((if (alt) ESC else "") + typed).encodeToByteArray()
    }

    /** Pasted [text], line ends as Return, bracketed when the screen asked for it. */
    fun paste(text: String, bracketed: Boolean): ByteArray {
        val lines = text.replace("\r\n", "\r").replace('\n', '\r')
        return if (bracketed) "$PASTE_START${lines.replace(PASTE_END, "")}$PASTE_END".encodeToByteArray() else lines.encodeToByteArray()
    }

    private fun control(c: Char): Char? = when (c) {
        in 'a'..'z' -> (c - 'a' + 1).toChar()
        in 'A'..'Z' -> (c - 'A' + 1).toChar()
        '@', ' ', '2' -> 0.toChar()
        '[', '3' -> 27.toChar()
        '\\', '4' -> 28.toChar()
        ']', '5' -> 29.toChar()
        '^', '6' -> 30.toChar()
        '_', '/', '7' -> 31.toChar()
        '?', '8' -> 127.toChar()
        else -> null
    }
}

/** The mouse wheel on a terminal screen. */
object TerminalMouse {
    private const val ESC = "\u001b"

    /**
     * The bytes for [lines] of wheel at cell [col], [row] (0-based): a mouse report when the
     * program asked for the mouse, cursor keys on the alternate screen, else null (the view
     * scrolls its own history).
     */
    fun scroll(screen: TerminalScreen, lines: Int, col: Int, row: Int): ByteArray? {
        if (lines == 0) return null
        val up = lines < 0
        val count = kotlin.math.abs(lines)
        return when {
            screen.mouseReporting -> {
                val button = if (up) 64 else 65
                val one = if (screen.sgrMouse) "$ESC[<$button;${col + 1};${row + 1}M"
                else "$ESC[M" + (32 + button).toChar() + (32 + col + 1).coerceAtMost(255).toChar() + (32 + row + 1).coerceAtMost(255).toChar()
                one.repeat(count).toByteArray(Charsets.ISO_8859_1)
            }
            screen.alternateScreen -> {
                val key = if (up) TerminalKey.Up else TerminalKey.Down
                val one = TerminalKeys.encode(key, Modifiers.NONE, screen.applicationCursorKeys)
                ByteArray(one.size * count) { one[it % one.size] }
            }
            else -> null
        }
    }
}
