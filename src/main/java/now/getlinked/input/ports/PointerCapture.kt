package now.getlinked.input.ports

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.ScreenFrame

/**
 * Reads this machine's pointer and its buttons, keys, and wheel, and reports what
 * it sees to its [Listener]; it never decides the screen edge itself.
 */
interface PointerCapture {
    /** Receives what the pointer and its keys do. */
    interface Listener {
        /** The pointer moved to (x, y), by (dx, dy). */
        fun moved(x: Double, y: Double, dx: Double, dy: Double)

        /** A button, key, or wheel turn, as [InputEvent]s. */
        fun captured(events: List<InputEvent>)

        /** Asked to take the pointer back. A no-op by default. */
        fun takeBack() {}
    }

    /** Start reading the pointer. Returns whether reading could start. */
    fun start(listener: Listener): Boolean

    /** Stop reading the pointer. */
    fun stop()

    /** The screens this machine has, as plain rects. */
    val screens: List<ScreenFrame>

    /** Take the pointer. */
    fun capture()

    /** Put the pointer at (x, y) and let it free. */
    fun release(x: Double, y: Double)

    /** Turn watching for a take-back on or off. A no-op by default. */
    fun watchTakeBack(on: Boolean) {}
}
