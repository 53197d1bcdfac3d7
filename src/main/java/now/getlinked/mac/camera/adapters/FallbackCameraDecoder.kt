/*
 * Wraps one CameraDecoder at a time, opened through open. A failed hardware decoder is swapped for
 * a software one only if it has not yet produced a frame. Each decoder's callbacks carry the
 * generation it was opened under, and reports from older generations are dropped. Feed records the
 * latest parameter sets so a replacement can be primed with them. After a swap, onBehind asks for
 * a key frame, and every other failure goes to onFailed.
 */
package now.getlinked.mac.camera.adapters

import now.getlinked.display.domain.AnnexB
import now.getlinked.mac.camera.ports.CameraDecoder
import now.getlinked.mac.camera.ports.CameraFrame

/**
 * Decodes in hardware, and if the hardware decoder fails before it has given any frame, replaces it
 * with a software decoder fed the last parameter sets. Any other failure is passed to [onFailed].
 */
@Suppress("TooManyFunctions")
class FallbackCameraDecoder(
    /** Whether the hardware decoder is in use. */
    private var hardware: Boolean,

    /** Opens a hardware or software decoder with the given failure and frame callbacks. */
    private val open: (useHardware: Boolean, onFailed: (String) -> Unit, onFrame: (CameraFrame) -> Unit) -> CameraDecoder,

    /** Called with the reason when decoding fails and there is nothing to fall back to. */
    private val onFailed: (String) -> Unit,

    /** Called after falling back to software, since a key frame is needed again. */
    private val onBehind: () -> Unit,

    /** Receives a line saying why decoding moved to software. */
    private val log: (String) -> Unit = {},

    /** Called when the hardware decoder has been given up. */
    private val hardwareFailed: () -> Unit = {},

    private val onFrame: (CameraFrame) -> Unit,
) : CameraDecoder {

    // Guards current, hardware, gaveFrame, generation, parameters and closed. Feed, close and both
    // decoder callbacks take it.
    private val lock = Any()
    private var current: CameraDecoder
    private var closed = false

    /** Whether the current decoder has delivered a frame yet. */
    private var gaveFrame = false

    /** Counts the decoders opened, so that reports from a replaced decoder are ignored. */
    private var generation = 0

    /** The last parameter sets fed, to start a replacement decoder with. */
    private var parameters: ByteArray? = null

    init {
        // Opens the first decoder under generation 1, in hardware or software as the constructor's
        // hardware flag says.
        current = start()
    }

    val usingHardware: Boolean
        get() = synchronized(lock) { hardware }

    private fun start(): CameraDecoder {
        // Each decoder's callbacks capture mine. For example, once hardware decoder 1 is replaced
        // by software decoder 2, a late frame or error tagged 1 no longer matches and is ignored.
        generation++
        val mine = generation
        return open(hardware, { failed(mine, it) }) { framed(mine, it) }
    }

    private fun framed(mine: Int, frame: CameraFrame) {
        synchronized(lock) {
            if (mine != generation) return // from a decoder that has been replaced since
            gaveFrame = true
        }
        // The frame is passed on outside the lock, so a slow consumer does not hold up feed or
        // close.
        onFrame(frame)
    }

    private fun failed(mine: Int, error: String) {
        var behind = false
        synchronized(lock) {
            if (closed || mine != generation) return
            // Only a hardware decoder that never gave a frame is replaced. Once in software, or
            // after a first frame, a failure leaves behind false and goes to onFailed.
            if (hardware && !gaveFrame) {
                log("Link Camera: the hardware decoder stopped before a picture ($error); decoding in software")
                hardwareFailed()
                hardware = false
                // The old decoder is closed and start moves generation on, so any late reports
                // from the old decoder are dropped.
                current.close()
                current = start()
                // The replacement cannot read anything without the parameter sets.
                parameters?.let { current.feed(it) }
                behind = true
            }
        }
        // Both owner callbacks run after the lock is released, unlike log and hardwareFailed
        // above.
        if (behind) {
            onBehind()
        } else {
            onFailed(error)
        }
    }

    override fun feed(bytes: ByteArray) {
        synchronized(lock) {
            if (closed) return
            // Kept so a replacement decoder can be primed with the most recent parameter sets.
            if (AnnexB.startsParameterSets(bytes)) parameters = bytes
            current.feed(bytes)
        }
    }

    override fun close() {
        synchronized(lock) {
            // Once closed, feed ignores input and failed ignores reports, so no replacement is
            // opened after close.
            closed = true
            current.close()
        }
    }
}
