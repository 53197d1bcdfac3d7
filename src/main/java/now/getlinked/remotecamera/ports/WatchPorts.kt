/*
 * The ports a watched camera runs on: the device's cameras and microphone, the indicator shown
 * while a look runs, and the media engine that opens a WebRTC connection with its events.
 */
package now.getlinked.remotecamera.ports

import now.getlinked.link.domain.IceServer
import now.getlinked.remotecamera.domain.CameraSource

/** What this device can be watched with now, and what blocks it ("camera-off", a permission, ...). */
data class WatchSources(
    val cameras: List<CameraSource> = emptyList(),
    val microphone: Boolean = false,
    val cameraBlocked: String? = null,
    val micBlocked: String? = null,
    /** Another app holds the camera. */
    val busy: Boolean = false,
)

/** This device's cameras and microphone. */
interface WatchedDevice {
    fun sources(): WatchSources
}

/** A look in progress, as this computer shows it: who watches, which camera (by name and id), what goes out. */
data class Watching(
    val viewer: String,
    val camera: String? = null,
    val video: Boolean = false,
    val audio: Boolean = false,
    val talk: Boolean = false,
    val cameraMode: Boolean = false,
    val cameraId: String? = null,
)

/** The sign on this computer that it is being watched. */
interface WatchIndicator {
    /** Shows it; false when it couldn't be shown (then no camera opens). [stop] ends the look. */
    suspend fun show(watching: Watching, stop: () -> Unit): Boolean

    fun update(watching: Watching)

    fun hide()

    /** The sound a look starts with. */
    fun chime()
}

/** What a media connection tells its owner. */
interface MediaEvents {
    fun candidate(candidate: String, mid: String?, line: Int?)

    fun path(connected: Boolean)

    fun closed(failed: Boolean)

    fun cameraLost()
}

/** Opens WebRTC connections; [tag] names the source whose picture a connection carries. */
interface MediaEngine {
    fun open(tag: String, servers: List<IceServer>, events: MediaEvents): MediaConnection
}
