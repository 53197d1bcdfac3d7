/*
 * Plays the input another Mac streams on this Mac's desktop: the screens are AWT's, in points, and
 * each batch goes to the Robot injector on the screen it was placed against.
 */
package now.getlinked.mac.input.adapters

import java.awt.GraphicsEnvironment
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.ScreenFrame
import now.getlinked.input.ports.MacDesktop
import now.getlinked.mac.remote.adapters.RobotInjector
import now.getlinked.remote.ports.RemoteInjector

/** [MacDesktop] through [RobotInjector]; a screen is known by its place in AWT's list. */
class RobotDesktop(private val injector: RemoteInjector = RobotInjector()) : MacDesktop {
    override val screens: List<ScreenFrame>
        get() = if (GraphicsEnvironment.isHeadless()) {
            emptyList()
        } else {
            GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map { device ->
                val bounds = device.defaultConfiguration.bounds
                ScreenFrame(bounds.x.toDouble(), bounds.y.toDouble(), bounds.width.toDouble(), bounds.height.toDouble())
            }
        }

    override fun post(screen: ScreenFrame, events: List<InputEvent>) {
        // A screen gone since the batch was placed takes nothing.
        val index = screens.indexOf(screen)
        if (index >= 0) injector.inject(index, events)
    }

    override fun releaseAll() = injector.releaseAll()
}
