/*
 * Converts AWT keyboard events from the mirror window into MirrorEvent.Key values for the phone. A
 * fixed table maps AWT virtual key codes to Android keycodes. flags packs the held modifiers into
 * macOS-style flag bits, which MacKeys turns into Android meta state. event combines these with
 * the typed character, passing presses and releases and dropping events that carry neither a
 * keycode nor text.
 */
package now.getlinked.mac.screen.adapters

import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import now.getlinked.input.domain.MacKeys
import now.getlinked.screen.ui.MirrorEvent

/**
 * Translates AWT key events into the phone's Android key events.
 *
 * Letters and digits map by two arithmetic rows; the remaining keys are
 * listed one by one. Printable characters also carry their text, so the
 * phone can type what the Mac's keyboard layout produced.
 */
object MirrorKeys {
    /**
     * AWT's VK_A to VK_Z and VK_0 to VK_9 equal the characters' codes, and Android numbers letters
     * from 29 and digits from 7. Example: VK_C is 67, and 67 − 65 = 2, so it maps to 29 + 2 = 31.
     */
    private val codes: Map<Int, Int> = buildMap {
        for (letter in 0 until 26) put('A'.code + letter, 29 + letter)
        for (digit in 0 until 10) put('0'.code + digit, 7 + digit)
        put(KeyEvent.VK_ENTER, 66)
        put(KeyEvent.VK_BACK_SPACE, 67)
        put(KeyEvent.VK_DELETE, 112)
        put(KeyEvent.VK_TAB, 61)
        put(KeyEvent.VK_ESCAPE, 111)
        put(KeyEvent.VK_SPACE, 62)
        put(KeyEvent.VK_UP, 19)
        put(KeyEvent.VK_DOWN, 20)
        put(KeyEvent.VK_LEFT, 21)
        put(KeyEvent.VK_RIGHT, 22)
        put(KeyEvent.VK_HOME, 122)
        put(KeyEvent.VK_END, 123)
        put(KeyEvent.VK_PAGE_UP, 92)
        put(KeyEvent.VK_PAGE_DOWN, 93)
        put(KeyEvent.VK_COMMA, 55)
        put(KeyEvent.VK_PERIOD, 56)
        put(KeyEvent.VK_MINUS, 69)
        put(KeyEvent.VK_EQUALS, 70)
        put(KeyEvent.VK_OPEN_BRACKET, 71)
        put(KeyEvent.VK_CLOSE_BRACKET, 72)
        put(KeyEvent.VK_BACK_SLASH, 73)
        put(KeyEvent.VK_SEMICOLON, 74)
        put(KeyEvent.VK_QUOTE, 75)
        put(KeyEvent.VK_SLASH, 76)
        put(KeyEvent.VK_BACK_QUOTE, 68)
    }

    /** The Android keycode for [awtKeyCode], or null when it has none. */
    fun androidCode(awtKeyCode: Int): Int? = codes[awtKeyCode]

    /** AWT extended modifiers as macOS modifier flags (shift, control, option, command). */
    fun flags(modifiers: Int): Long {
        // Each held modifier sets its own bit. Example: Shift with Command gives 0x20000 or
        // 0x100000 = 0x120000.
        var bits = 0L
        if (modifiers and InputEvent.SHIFT_DOWN_MASK != 0) {
            bits = bits or 0x20000L
        }
        if (modifiers and InputEvent.CTRL_DOWN_MASK != 0) {
            bits = bits or 0x40000L
        }
        if (modifiers and InputEvent.ALT_DOWN_MASK != 0) {
            bits = bits or 0x80000L
        }
        if (modifiers and InputEvent.META_DOWN_MASK != 0) {
            bits = bits or 0x100000L
        }
        return bits
    }

    /**
     * Everything a KEY event is owed, or null for one that carries nothing —
     * a modifier by itself is not a press here; its effect arrives as the
     * flags of the keys it changes.
     */
    fun event(key: KeyEvent): MirrorEvent.Key? {
        // KEY_TYPED and any other event id produce nothing; the text is instead read from the
        // press.
        val down = when (key.id) {
            KeyEvent.KEY_PRESSED -> true
            KeyEvent.KEY_RELEASED -> false
            else -> return null
        }
        // A key missing from the table gets code 0 and is kept only if it carries printable text,
        // such as a layout character outside the table.
        val code = codes[key.keyCode] ?: 0
        // The modifiers go through the Mac's flags, which MacKeys turns into
        // Android's meta state.
        val meta = MacKeys.androidMeta(flags(key.modifiersEx))
        // With Control or Command held the character belongs to a shortcut,
        // not text to type.
        val chord = key.modifiersEx and (InputEvent.CTRL_DOWN_MASK or InputEvent.META_DOWN_MASK) != 0
        val char = key.keyChar
        // Text goes only with the press, so the phone types each character once.
        val text = if (down && !chord && char != KeyEvent.CHAR_UNDEFINED && !char.isISOControl()) {
            char.toString()
        } else {
            null
        }
        // Nothing to send: an unmapped key with no text, such as a modifier pressed alone.
        if (code == 0 && text == null) return null
        return MirrorEvent.Key(down = down, code = code, meta = meta, text = text)
    }
}
