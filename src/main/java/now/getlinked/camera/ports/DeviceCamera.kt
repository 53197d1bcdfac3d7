/*
 * Abstracts platform camera capture. Start and stop are required. Keyframe, bitrate, lens and zoom
 * controls default to doing or reporting nothing, so an implementation overrides only what its
 * platform supports.
 */
package now.getlinked.camera.ports

import now.getlinked.camera.domain.CameraLens
import now.getlinked.camera.domain.CameraMessage
import now.getlinked.camera.domain.ZoomRange

/** Thin OS seam over camera capture. */
interface DeviceCamera {
    /**
     * Begins capture with the settings carried in the Start message.
     */
    fun start(request: CameraMessage.Start)

    fun stop()

    /** Force the next encoded frame to be a keyframe. No-op by default. */
    fun requestKeyframe() {
    }

    /** Set the encoder's target bitrate, in bits per second. No-op by default. */
    fun setBitrate(bps: Int) {
    }

    /** The device's cameras; empty by default. */
    fun lenses(): List<CameraLens> = emptyList()

    /** The base camera's own continuous zoom range, or null where there is none. */
    fun zoomRange(): ZoomRange? = null

    /** Zoom within the running camera. No-op by default. */
    fun zoom(zoom: Float) = Unit
}
