/*
 * Stand-in for the Mac's event tap behind the control's PointerCapture port (stubs/), where the
 * CoreGraphics tap cannot run (not macOS): no tap, so the pointer's place on the desktop's screens
 * is read every 30 ms through AWT, and its moves are told while it is free. Captured, the
 * pointer is held at the middle of its screen, put back there after each read, and how far it went
 * is handed on as a move. Buttons, wheel and keys cannot be read this way: none are handed on, and
 * no take-back key is heard. Without a display it reads nothing.
 */
package now.getlinked.stubs.mac

import java.awt.GraphicsEnvironment
import java.awt.MouseInfo
import java.awt.Point
import java.awt.Robot
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.ScreenFrame
import now.getlinked.input.ports.PointerCapture

object NoEventTap : PointerCapture {
    private const val READ_MS = 30L

    @Volatile private var listener: PointerCapture.Listener? = null
    private var reader: Thread? = null
    private var held: Point? = null
    private var last: Point? = null
    private val robot: Robot? by lazy { runCatching { Robot() }.getOrNull() }

    @Synchronized
    override fun start(listener: PointerCapture.Listener): Boolean {
        this.listener = listener
        if (reader == null && !GraphicsEnvironment.isHeadless()) {
            reader = Thread({ runCatching { while (read()) Thread.sleep(READ_MS) } }, "pointer-reader").apply { isDaemon = true; start() }
        }
        return true
    }

    @Synchronized
    override fun stop() {
        reader?.interrupt()
        reader = null
        listener = null
        held = null
        last = null
    }

    // One read of the pointer; false once stopped.
    private fun read(): Boolean {
        var tell: (PointerCapture.Listener) -> Unit = {}
        val listener = synchronized(this) {
            if (Thread.currentThread() != reader) return false
            val at = MouseInfo.getPointerInfo()?.location ?: return true
            val hold = held
            val from = hold ?: last ?: at
            last = at
            if (at == from) return true
            val dx = at.x - from.x
            val dy = at.y - from.y
            if (hold != null) {
                robot?.mouseMove(hold.x, hold.y)
                tell = { it.captured(listOf(InputEvent.Move(dx.toFloat(), dy.toFloat()))) }
            } else {
                tell = { it.moved(at.x.toDouble(), at.y.toDouble(), dx.toDouble(), dy.toDouble()) }
            }
            this.listener
        }
        // Told outside the lock: the listener may capture or release at once.
        listener?.let(tell)
        return true
    }

    override val screens: List<ScreenFrame>
        get() = if (GraphicsEnvironment.isHeadless()) {
            emptyList()
        } else {
            GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map { device ->
                val bounds = device.defaultConfiguration.bounds
                ScreenFrame(bounds.x.toDouble(), bounds.y.toDouble(), bounds.width.toDouble(), bounds.height.toDouble())
            }
        }

    @Synchronized
    override fun capture() {
        val screen = MouseInfo.getPointerInfo()?.device?.defaultConfiguration?.bounds ?: return
        held = Point(screen.x + screen.width / 2, screen.y + screen.height / 2).also { robot?.mouseMove(it.x, it.y) }
    }

    @Synchronized
    override fun release(x: Double, y: Double) {
        if (held == null) return
        held = null
        last = Point(x.toInt(), y.toInt()).also { robot?.mouseMove(it.x, it.y) }
    }
}
