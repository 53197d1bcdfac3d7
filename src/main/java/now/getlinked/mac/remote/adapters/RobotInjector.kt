/*
 * Plays a viewer's input on this computer through AWT's Robot: the pointer placed on or moved
 * across the viewed screen, its buttons and wheel, and keys by their Mac codes (read through the
 * Mac keyboard's caps). What the Robot can't press (system keys, gestures) is left out.
 */
package now.getlinked.mac.remote.adapters

import java.awt.GraphicsEnvironment
import java.awt.MouseInfo
import java.awt.Robot
import java.awt.event.InputEvent as AwtInput
import java.awt.event.KeyEvent
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MacKeys
import now.getlinked.input.domain.MouseButton
import now.getlinked.remote.domain.KeyName
import now.getlinked.remote.domain.MacKeyboard
import now.getlinked.remote.domain.MacModifier
import now.getlinked.remote.ports.RemoteInjector

/** [RemoteInjector] through [Robot]; the display id is the screen's index. */
class RobotInjector : RemoteInjector {
    private val robot: Robot? by lazy { runCatching { Robot() }.getOrNull() }
    private val buttons = mutableSetOf<Int>()
    private val keys = mutableSetOf<Int>()

    @Synchronized
    override fun inject(displayId: Int, events: List<InputEvent>) {
        val robot = robot ?: return
        val screen = runCatching { GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices[displayId] }.getOrNull() ?: return
        val bounds = screen.defaultConfiguration.bounds
        for (event in events) when (event) {
            is InputEvent.Place -> robot.mouseMove(bounds.x + (event.x * bounds.width).toInt(), bounds.y + (event.y * bounds.height).toInt())
            is InputEvent.Move -> MouseInfo.getPointerInfo()?.location?.let { robot.mouseMove(it.x + event.dx.toInt(), it.y + event.dy.toInt()) }
            is InputEvent.Press -> mask(event.button)?.let { robot.mousePress(it); buttons += it }
            is InputEvent.Release -> mask(event.button)?.let { robot.mouseRelease(it); buttons -= it }
            is InputEvent.Scroll -> if (event.dy != 0f) robot.mouseWheel(event.dy.toInt().coerceIn(-10, 10).takeIf { it != 0 } ?: if (event.dy > 0) 1 else -1)
            is InputEvent.MacKeystroke -> key(robot, event.code, event.down)
            is InputEvent.Key -> (event.mac?.code ?: MacKeys.macCode(event.code))?.let { key(robot, it, event.down) }
            else -> {}
        }
    }

    @Synchronized
    override fun releaseAll() {
        val robot = robot ?: return
        buttons.forEach(robot::mouseRelease)
        keys.forEach(robot::keyRelease)
        buttons.clear()
        keys.clear()
    }

    private fun key(robot: Robot, mac: Int, down: Boolean) {
        val vk = vkOf[mac] ?: return
        if (down) {
            robot.keyPress(vk)
            keys += vk
        } else {
            robot.keyRelease(vk)
            keys -= vk
        }
    }

    private fun mask(button: MouseButton): Int? = when (button) {
        MouseButton.Primary -> AwtInput.BUTTON1_DOWN_MASK
        MouseButton.Middle -> AwtInput.BUTTON2_DOWN_MASK
        MouseButton.Secondary -> AwtInput.BUTTON3_DOWN_MASK
        else -> null
    }

    private companion object {
        /** Mac key code to AWT key code, from the Mac keyboard's caps. */
        val vkOf: Map<Int, Int> = buildMap {
            for (cap in MacKeyboard.keys(mac = true).map { it.cap }) {
                val vk = when {
                    cap.modifier != null -> when (cap.modifier) {
                        MacModifier.LeftShift, MacModifier.RightShift -> KeyEvent.VK_SHIFT
                        MacModifier.LeftControl, MacModifier.RightControl -> KeyEvent.VK_CONTROL
                        MacModifier.LeftOption, MacModifier.RightOption -> KeyEvent.VK_ALT
                        MacModifier.LeftCommand, MacModifier.RightCommand -> KeyEvent.VK_META
                        else -> null
                    }
                    cap.name != null -> when (cap.name) {
                        KeyName.Escape -> KeyEvent.VK_ESCAPE
                        KeyName.Tab -> KeyEvent.VK_TAB
                        KeyName.CapsLock -> KeyEvent.VK_CAPS_LOCK
                        KeyName.Return -> KeyEvent.VK_ENTER
                        KeyName.Delete -> KeyEvent.VK_BACK_SPACE
                        KeyName.Space -> KeyEvent.VK_SPACE
                        KeyName.Left -> KeyEvent.VK_LEFT
                        KeyName.Right -> KeyEvent.VK_RIGHT
                        KeyName.Up -> KeyEvent.VK_UP
                        KeyName.Down -> KeyEvent.VK_DOWN
                        else -> null
                    }
                    cap.system == null && cap.label.length == 1 -> KeyEvent.getExtendedKeyCodeForChar(cap.label[0].code)
                        .takeIf { it != KeyEvent.VK_UNDEFINED }
                    else -> null
                }
                if (vk != null) put(cap.code, vk)
            }
            // The keys fn makes of the arrows and delete.
            put(0x73, KeyEvent.VK_HOME)
            put(0x77, KeyEvent.VK_END)
            put(0x74, KeyEvent.VK_PAGE_UP)
            put(0x79, KeyEvent.VK_PAGE_DOWN)
            put(0x75, KeyEvent.VK_DELETE)
            // The function keys.
            listOf(0x7A, 0x78, 0x63, 0x76, 0x60, 0x61, 0x62, 0x64, 0x65, 0x6D, 0x67, 0x6F)
                .forEachIndexed { i, code -> put(code, KeyEvent.VK_F1 + i) }
        }
    }
}
