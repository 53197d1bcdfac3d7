/*
 * The deck's input through AWT's Robot: combos pressed modifiers first and released in reverse,
 * text typed character by character (shifted where the character needs it), clicks at a global
 * point. The top-row system keys have no Robot key code, so they go through the given handler.
 * Input is allowed while a Robot could be made and the Mac lets this app control it.
 */
package now.getlinked.mac.deck.adapters

import java.awt.Robot
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import now.getlinked.input.domain.MacSystemKey

class RobotDeckInput(
    private val canControl: () -> Boolean,
    private val systemKey: (MacSystemKey) -> Unit = {},
) : DeckInput {
    private val robot: Robot? by lazy { runCatching { Robot().apply { autoDelay = KEY_DELAY_MS } }.getOrNull() }

    override fun allowed(): Boolean = robot != null && canControl()

    @Synchronized
    override fun press(combo: MacCombo) {
        val robot = robot ?: return
        val modifiers = combo.modifiers.mapNotNull { MODIFIERS[it] }
        val key = keyCode(combo.key) ?: return
        modifiers.forEach(robot::keyPress)
        robot.keyPress(key)
        robot.keyRelease(key)
        modifiers.asReversed().forEach(robot::keyRelease)
    }

    @Synchronized
    override fun type(text: String) {
        val robot = robot ?: return
        for (char in text) {
            val shifted = char.isUpperCase() || char in SHIFTED
            val code = if (char == '\n') KeyEvent.VK_ENTER else KeyEvent.getExtendedKeyCodeForChar((SHIFTED[char] ?: char.lowercaseChar()).code)
            // A character with no key on this keyboard is left out.
            if (code == KeyEvent.VK_UNDEFINED) continue
            if (shifted) robot.keyPress(KeyEvent.VK_SHIFT)
            robot.keyPress(code)
            robot.keyRelease(code)
            if (shifted) robot.keyRelease(KeyEvent.VK_SHIFT)
        }
    }

    override fun system(key: MacSystemKey) = systemKey(key)

    @Synchronized
    override fun click(x: Double, y: Double) {
        val robot = robot ?: return
        robot.mouseMove(x.toInt(), y.toInt())
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK)
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK)
    }

    private fun keyCode(key: String): Int? = NAMED[key]
        ?: Regex("f([1-9]|1[0-9])").matchEntire(key)?.let { KeyEvent.VK_F1 + it.groupValues[1].toInt() - 1 }
        ?: key.singleOrNull()?.let { KeyEvent.getExtendedKeyCodeForChar(it.code) }?.takeIf { it != KeyEvent.VK_UNDEFINED }

    private companion object {
        const val KEY_DELAY_MS = 8

        val MODIFIERS = mapOf(
            "ctrl" to KeyEvent.VK_CONTROL,
            "opt" to KeyEvent.VK_ALT,
            "shift" to KeyEvent.VK_SHIFT,
            "cmd" to KeyEvent.VK_META,
        )

        val NAMED = mapOf(
            "return" to KeyEvent.VK_ENTER,
            "enter" to KeyEvent.VK_ENTER,
            "space" to KeyEvent.VK_SPACE,
            "tab" to KeyEvent.VK_TAB,
            "esc" to KeyEvent.VK_ESCAPE,
            "escape" to KeyEvent.VK_ESCAPE,
            "delete" to KeyEvent.VK_BACK_SPACE,
            "backspace" to KeyEvent.VK_BACK_SPACE,
            "left" to KeyEvent.VK_LEFT,
            "right" to KeyEvent.VK_RIGHT,
            "up" to KeyEvent.VK_UP,
            "down" to KeyEvent.VK_DOWN,
            "home" to KeyEvent.VK_HOME,
            "end" to KeyEvent.VK_END,
        )

        /** The characters typed with shift on a US keyboard, and the key each is on. */
        val SHIFTED = mapOf(
            '!' to '1', '@' to '2', '#' to '3', '$' to '4', '%' to '5', '^' to '6', '&' to '7', '*' to '8',
            '(' to '9', ')' to '0', '_' to '-', '+' to '=', '{' to '[', '}' to ']', '|' to '\\', ':' to ';',
            '"' to '\'', '<' to ',', '>' to '.', '?' to '/', '~' to '`',
        )
    }
}
