/*
 * Receives camera-channel events per peer: capture start, each chunk of video bytes, and stop with
 * an optional reason. Lens reports are dropped unless overridden.
 */
package now.getlinked.camera.ports

import now.getlinked.camera.domain.CameraLens
import now.getlinked.camera.domain.CameraMessage
import now.getlinked.camera.domain.ZoomRange

/** Receives the camera channel's effects, so adapters touch no platform concern directly. */
interface MacCameraSink {
    fun started(peer: String, started: CameraMessage.Started)

    fun video(peer: String, bytes: ByteArray)

    fun stopped(peer: String, reason: String?)

    /** The peer's camera lenses and zoom range. Ignored by default. */
    fun lenses(peer: String, lenses: List<CameraLens>, zoom: ZoomRange?) {
    }
}
