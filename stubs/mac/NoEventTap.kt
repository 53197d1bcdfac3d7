/*
 * Stand-in for the Mac's event tap behind the control's PointerCapture port (stubs/), where the
 * CoreGraphics tap cannot run (not macOS): it reads no pointer and no keys, so nothing is fed to
 * the control; the screens are the desktop's own, and capturing or releasing the pointer does
 * nothing here.
 */
package now.getlinked.stubs.mac

import java.awt.GraphicsEnvironment
import now.getlinked.input.domain.ScreenFrame
import now.getlinked.input.ports.PointerCapture

object NoEventTap : PointerCapture {
    override fun start(listener: PointerCapture.Listener): Boolean = true

    override fun stop() {}

    override val screens: List<ScreenFrame>
        get() = if (GraphicsEnvironment.isHeadless()) {
            emptyList()
        } else {
            GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map { device ->
                val bounds = device.defaultConfiguration.bounds
                ScreenFrame(bounds.x.toDouble(), bounds.y.toDouble(), bounds.width.toDouble(), bounds.height.toDouble())
            }
        }

    override fun capture() {}

    override fun release(x: Double, y: Double) {}
}
