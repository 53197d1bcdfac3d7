/*
 * Turns mirror-screen shortcut keys and typed text into down/up key event pairs, holding modifier
 * keys until the next key uses them. shortcut toggles modifiers in a set, sends symbol keys
 * through typed, and maps Ctrl+C and MacShortcuts keys to coded presses. A coded press reads the
 * held flags and then clears them, so modifiers apply once. Text with nothing held goes out as a
 * text-only event with code 0.
 */
package now.getlinked.screen.domain

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MacShortcuts
import now.getlinked.shortcuts.domain.ShortcutKey

class MirrorTyping {
    /**
     * Keeps insertion order; held hands out a copy, so callers cannot change it.
     */
    private val on = linkedSetOf<ShortcutKey>()
    val held: Set<ShortcutKey>
        get() = on.toSet()

    fun shortcut(key: ShortcutKey): List<InputEvent> {
        if (key.modifier) {
            // add fails for a modifier already held, so a second press releases it.
            if (!on.add(key)) {
                on.remove(key)
            }
            // A modifier only toggles; it applies to the next key sent.
            return emptyList()
        }
        key.symbol?.let { return typed(it) }
        if (key == ShortcutKey.CtrlC) {
            return press(KEYCODE_C, meta() or CTRL)
        }
        val mac = MacShortcuts.key(key) ?: return emptyList()
        return press(mac.code, meta() or mac.meta)
    }

    /**
     * Empty text sends nothing and leaves the modifiers held.
     */
    fun typed(text: String): List<InputEvent> {
        if (text.isEmpty()) {
            return emptyList()
        }
        if (on.isEmpty()) {
            return plain(text)
        }
        val onlyShift = on.all { it == ShortcutKey.Shift }
        // Only a single letter, digit, '-' or '/' gets a code; "ab" or "!" gives null.
        val code = text.singleOrNull()?.lowercaseChar()?.let { keyCode(it) }
        val meta = meta()
        // meta is read first because spend empties the set.
        spend()
        // With Control held, "c" becomes code 29 + 2 = 31 with CTRL. With only Shift held, "c" is
        // sent as the text "C". Longer text under other modifiers is sent plain, and those
        // modifiers are dropped.
        return when {
            !onlyShift && code != null -> keys(code = code, meta = meta, text = null)
            onlyShift -> plain(text.uppercase())
            else -> plain(text)
        }
    }

    fun reset() {
        on.clear()
    }

    private fun plain(text: String): List<InputEvent> =
        listOf(
            InputEvent.Key(down = true, code = 0, meta = 0, text = text),
            InputEvent.Key(down = false, code = 0, meta = 0),
        )

    private fun press(code: Int, meta: Int): List<InputEvent> {
        spend()
        return keys(code, meta = meta, text = null)
    }

    private fun keys(code: Int, meta: Int, text: String?): List<InputEvent> =
        listOf(
            InputEvent.Key(down = true, code = code, meta = meta, text = text),
            InputEvent.Key(down = false, code = code, meta = meta),
        )

    private fun spend() {
        on.clear()
    }

    // Combined meta flags of the held modifiers.
    private fun meta(): Int =
        on.fold(0) { acc, key ->
            acc or when (key) {
                ShortcutKey.Command -> 0x33000
                ShortcutKey.Control -> CTRL
                ShortcutKey.Option -> 0x12
                ShortcutKey.Shift -> 0x41
                else -> 0
            }
        }

    private fun keyCode(c: Char): Int? =
        when (c) {
            in 'a'..'z' -> KEYCODE_A + (c - 'a')
            in '0'..'9' -> KEYCODE_0 + (c - '0')
            '-' -> KEYCODE_MINUS
            '/' -> KEYCODE_SLASH
            else -> null
        }

    private companion object {
        const val KEYCODE_A = 29
        const val KEYCODE_C = 31
        const val KEYCODE_0 = 7
        const val KEYCODE_MINUS = 69
        const val KEYCODE_SLASH = 76

        const val CTRL = 0x3000
    }
}
