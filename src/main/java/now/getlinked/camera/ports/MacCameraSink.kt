/*
 * Receives camera-channel events per peer: capture start, each chunk of video bytes, and stop with
 * an optional reason. Lens reports are dropped unless overridden.
 */
package now.getlinked.camera.ports

import now.getlinked.camera.domain.CameraLens
import now.getlinked.camera.domain.CameraMessage
import now.getlinked.camera.domain.ZoomRange
import now.getlinked.link.domain.Fingerprint

/** Receives the camera channel's effects, so adapters touch no platform concern directly. */
interface MacCameraSink {
    fun started(peer: Fingerprint, started: CameraMessage.Started)

    fun video(peer: Fingerprint, bytes: ByteArray)

    fun stopped(peer: Fingerprint, reason: String?)

    /** The peer's camera lenses and zoom range. Ignored by default. */
    fun lenses(peer: Fingerprint, lenses: List<CameraLens>, zoom: ZoomRange?) {
    }
}
