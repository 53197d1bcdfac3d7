/*
 * Defines the port for capturing a display. A successful start returns the size actually set up
 * and then pushes video frames, raw sound bytes and an end flag through its callbacks, while room
 * lets the caller say whether it can take more frames. keyframe, bitrate, fps and clock adjust or
 * query that capture, and stop ends it.
 */
package now.getlinked.remote.ports

import now.getlinked.link.domain.VideoFrame
import now.getlinked.remote.domain.AudioFormat

/**
 * Captures a display and hands its frames and sound on.
 */
interface ScreenSource {
    /** The capture size that was set up, and the audio format when sound is captured too. */
    data class Started(val width: Int, val height: Int, val audio: AudioFormat? = null)

    //Returns null when the capture cannot be started.
    fun start(display: Int, maxWidth: Int, maxHeight: Int, fps: Int, bitrateKbps: Int, audio: Boolean,
              frames: (VideoFrame) -> Unit, sound: (ByteArray) -> Unit, ended: (Boolean) -> Unit,
              room: () -> Boolean = { true }): Started?

    //Ask the encoder for a fresh key frame.
    fun keyframe()

    //Move the rate the encoder aims for.
    fun bitrate(kbps: Int)

    //Move the frame rate.
    fun fps(fps: Int)

    //Ask for a clock stamp, handed to the callback when it is answered (null: no stamp to give).
    fun clock(answered: (Long?) -> Unit)

    /**
     * Ends the capture begun by start.
     */
    fun stop()
}
