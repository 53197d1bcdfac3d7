/*
 * Translates desktop keyboard events into remote input events. Each press or release first goes
 * through macCode, and a key that resolves there becomes a Mac keystroke carrying the MirrorKeys
 * modifier flags. A key that does not resolve becomes a Key event that carries only its printable
 * character and Android meta state. macCode keeps the left or right side of modifier keys and maps
 * function keys through a table. All other keys are mapped through MirrorKeys.androidCode and then
 * MacKeys.macCode.
 */
package now.getlinked.mac.remote.adapters

import java.awt.event.KeyEvent

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MacKeys
import now.getlinked.mac.screen.adapters.MirrorKeys

/**
 * Turns desktop key events into remote input. A key with a macOS virtual keycode is sent as a Mac
 * keystroke; any other key is sent by the printable character it carries, if any.
 */
object MacRemoteKeys {

    /**
     * Translate one keyboard event.
     */
    fun events(key: KeyEvent): List<InputEvent> =
        events(key.id, key.keyCode, key.keyLocation, key.modifiersEx, key.keyChar)

    /**
     * Press and release become one event each, carrying the modifiers held down at that moment.
     * A press with no keycode and no printable character yields nothing; other event kinds are
     * ignored.
     */
    fun events(
        id: Int,
        keyCode: Int,
        location: Int,
        modifiersEx: Int,
        keyChar: Char,
    ): List<InputEvent> {
        // Any other event id, such as KEY_TYPED, produces nothing, so each physical key yields at
        // most one event per press and one per release.
        val down = when (id) {
            KeyEvent.KEY_PRESSED -> true
            KeyEvent.KEY_RELEASED -> false
            else -> return emptyList()
        }
        val meta = MirrorKeys.flags(modifiersEx)
        macCode(keyCode, location)?.let { return listOf(InputEvent.MacKeystroke(down, it, meta)) }
        // Only a press carries text. CHAR_UNDEFINED and ISO control characters are treated as
        // having no character.
        val char = if (down && keyChar != KeyEvent.CHAR_UNDEFINED && !keyChar.isISOControl())
            keyChar.toString() else null
        // A release never carries a character but is still sent, so a key pressed as text is also
        // let go.
        if (char == null && down) return emptyList()
        // Keycode 0 leaves the character to identify the key, and the Mac flags are converted to
        // Android meta for this event kind.
        return listOf(InputEvent.Key(down, 0, MacKeys.androidMeta(meta), char))
    }

    /**
     * The macOS virtual keycode for a Java key code, or null when there is none. Modifiers keep
     * their left or right side.
     */
    fun macCode(keyCode: Int, location: Int): Int? {
        // Any location other than RIGHT, including LEFT and STANDARD, maps to the left-side code.
        val right = location == KeyEvent.KEY_LOCATION_RIGHT
        return when (keyCode) {
            KeyEvent.VK_SHIFT -> if (right) RIGHT_SHIFT else SHIFT
            KeyEvent.VK_CONTROL -> if (right) RIGHT_CONTROL else CONTROL
            KeyEvent.VK_ALT -> if (right) RIGHT_OPTION else OPTION
            KeyEvent.VK_META -> if (right) RIGHT_COMMAND else COMMAND
            KeyEvent.VK_CAPS_LOCK -> CAPS_LOCK
            KeyEvent.VK_BACK_QUOTE -> GRAVE
            // F1 to F12 map by their offset from F1.
            in KeyEvent.VK_F1..KeyEvent.VK_F12 ->
                FUNCTION_KEYS[keyCode - KeyEvent.VK_F1]
            else -> {
                // Keys that MirrorKeys cannot map return null, which sends events down the
                // character path.
                val android = MirrorKeys.androidCode(keyCode) ?: return null
                MacKeys.macCode(android)
            }
        }
    }

    /**
     * Indexed by keyCode minus VK_F1, one entry per key in order. For example, VK_F3 reads index
     * 2.
     */
    private val FUNCTION_KEYS = intArrayOf(
        0x7A, 0x78, 0x63, 0x76, 0x60, 0x61,
        0x62, 0x64, 0x65, 0x6D, 0x67, 0x6F,
    )

    private const val COMMAND = 0x37
    private const val SHIFT = 0x38
    private const val CAPS_LOCK = 0x39
    private const val OPTION = 0x3A
    private const val CONTROL = 0x3B
    private const val RIGHT_COMMAND = 0x36
    private const val RIGHT_SHIFT = 0x3C
    private const val RIGHT_OPTION = 0x3D
    private const val RIGHT_CONTROL = 0x3E
    private const val GRAVE = 0x32
}
