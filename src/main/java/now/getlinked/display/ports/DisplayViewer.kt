/*
 * The device side of an extended display: the viewer window that shows the Mac's picture, and the
 * store of the viewer's settings.
 */
package now.getlinked.display.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.display.domain.DisplaySize
import now.getlinked.display.domain.ViewerSettings

/** The window that shows the extended display. */
interface DisplayViewer {
    /** Opens the viewer for a stream of [size]. */
    fun open(size: DisplaySize)

    fun close()

    /** Plays one piece of the Mac's video stream, as it came. */
    fun video(frame: ByteArray)

    /** Brings the viewer to the front. */
    fun show()

    fun fullBrightness(on: Boolean)

    /** Whether touches on the viewer drive the Mac. */
    fun touch(enabled: Boolean)

    fun macAwake(awake: Boolean)
}

/** The viewer's saved settings. */
interface ViewerSettingsStore {
    val settings: StateFlow<ViewerSettings>

    fun update(change: (ViewerSettings) -> ViewerSettings)
}
