package now.getlinked.screen.domain

import kotlinx.serialization.Serializable

sealed interface ScreenMessage {
    /** Fields missing from the body fall back to these defaults. */
    @Serializable data class Start(val maxSize: Int = 1920, val bitrate: Int = 8_000_000, val fps: Int = 30, val keyFrameSeconds: Int = 10) : ScreenMessage

    /** The size of the captured stream. */
    @Serializable data class Started(val width: Int, val height: Int) : ScreenMessage

    /** [reason] is null when none is given. */
    @Serializable data class Stopped(val reason: String? = null) : ScreenMessage

    /** Stop the stream. */
    data object Stop : ScreenMessage

    data object Offer : ScreenMessage

    /** "No thanks." */
    @Serializable data class Refused(val reason: String? = null) : ScreenMessage

    data object Waiting : ScreenMessage

    /**
     * [asked] is the requested bitrate; [bitrate] is the one now in use. Running below [asked]
     * shows via [lowered]. [dropped] is the count of dropped frames.
     */
    @Serializable data class Rate(val bitrate: Int, val asked: Int, val dropped: Long = 0) : ScreenMessage {
        /** The encoder is running below what was asked. */
        val lowered: Boolean get() = bitrate < asked
    }

    /** Asks for a fresh keyframe. */
    data object KeyFrame : ScreenMessage
}
