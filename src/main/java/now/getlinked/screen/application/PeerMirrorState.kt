/*
 * Where mirroring a peer's screen stands, and the decoder a mirrored stream is played into.
 */
package now.getlinked.screen.application

import now.getlinked.access.domain.FeatureBlock

/** The mirror of one peer's screen. */
sealed interface PeerMirrorState {
    /** Asked the device to start. */
    data object Asking : PeerMirrorState

    /** The device asked its owner to allow it. */
    data object AskingOwner : PeerMirrorState

    /** The device waits for someone there to let it show. */
    data object WaitingThere : PeerMirrorState

    /**
     * Showing a [width] by [height] picture; [control] while this side drives the device's pointer,
     * [reconnecting] while a lost link is being brought back.
     */
    data class Showing(
        val width: Int,
        val height: Int,
        val control: Boolean = false,
        val reconnecting: Boolean = false,
    ) : PeerMirrorState

    data class Blocked(val block: FeatureBlock) : PeerMirrorState

    data class Stopped(val reason: String?) : PeerMirrorState
}

/** Plays an H.264 stream's NAL units. */
interface MirrorDecoder {
    /** Sets up for a [width] by [height] stream with its parameter sets; false when it cannot. */
    fun configure(width: Int, height: Int, sps: ByteArray, pps: ByteArray): Boolean

    /** Decodes one NAL unit; false when decoding broke. */
    fun decode(nal: ByteArray): Boolean

    fun release()
}
