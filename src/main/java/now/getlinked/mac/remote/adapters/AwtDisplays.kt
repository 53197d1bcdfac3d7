/*
 * The screens of this computer as the JVM's graphics environment sees them: each screen's pixel
 * and point sizes, the default one as main. Headless, there are none.
 */
package now.getlinked.mac.remote.adapters

import java.awt.GraphicsEnvironment
import now.getlinked.remote.domain.RemoteDisplay
import now.getlinked.remote.ports.RemoteDisplays

/** [RemoteDisplays] through AWT; a display's id is its index among the screens. */
class AwtDisplays : RemoteDisplays {
    private fun screens() =
        if (GraphicsEnvironment.isHeadless()) emptyList()
        else GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.toList()

    override fun list(viewer: String?): List<RemoteDisplay> {
        val main = if (GraphicsEnvironment.isHeadless()) null else GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice
        return screens().mapIndexed { index, screen ->
            val bounds = screen.defaultConfiguration.bounds
            val scale = screen.defaultConfiguration.defaultTransform.scaleX
            RemoteDisplay(
                index = index,
                name = "Display ${index + 1}",
                width = (bounds.width * scale).toInt(),
                height = (bounds.height * scale).toInt(),
                pointWidth = bounds.width,
                pointHeight = bounds.height,
                main = screen == main,
            )
        }
    }

    override fun displayId(index: Int): Int? = index.takeIf { it in screens().indices }
}
