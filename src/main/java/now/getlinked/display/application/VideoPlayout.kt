/*
 * Feeds coded video to an attached surface in order. offer splits each access unit, queues any new
 * parameter sets as an Essential frame ahead of the samples, and records each sample's sender
 * time; drain then pulls frames while the surface is ready. Essential frames reconfigure the
 * surface. Key frames are shown only once configured, and deltas only after a picture has been
 * shown since the last reconfigure, flush or failure; otherwise they count as dropped and a
 * throttled keyframe request goes out. When the surface is busy, a single wake is armed and drain
 * resumes from it.
 */
package now.getlinked.display.application

import kotlin.collections.ArrayDeque
import now.getlinked.display.domain.AnnexB
import now.getlinked.display.domain.ParameterSets
import now.getlinked.display.domain.VideoAccessUnit
import now.getlinked.display.domain.VideoCodec
import now.getlinked.display.domain.VideoFrameParts
import now.getlinked.display.ports.VideoSurface
import now.getlinked.link.application.KeyFrameThrottle
import now.getlinked.link.application.LatestVideo
import now.getlinked.link.domain.VideoFrame

/**
 * Realtime video presentation: queues access units, feeds them to a
 * [VideoSurface], and asks for a keyframe through [onNeedKeyframe] when the
 * stream cannot continue (dropped frames, a failed surface, or a refused sample).
 */
class VideoPlayout(
    private val onNeedKeyframe: () -> Unit = {},
    private val onVideoSize: (Int, Int) -> Unit = { _, _ -> },
    private val onShown: () -> Unit = {},
    private val nowMs: () -> kotlin.Long,
    maxWaitingFrames: Int = 6,
    private val onStamp: (kotlin.Long) -> Unit = {},
) {
    /** Newest unshown coded pictures. */
    private val waiting = LatestVideo(maxWaitingDeltas = maxWaitingFrames, nowMs = nowMs)
    // Sender times keyed by frame instance, oldest first, capped at MAX_STAMPS so entries for
    // frames that never reach show stay bounded.
    private val stamps = ArrayDeque<Pair<VideoFrame, Long>>()
    var shown: Long = 0
        private set
    var dropped: Long = 0
        private set
    var asked: Int = 0
        private set

    private var surface: VideoSurface? = null
    private var latest: ParameterSets? = null
    // The parameter sets last put on the queue; comparing with latest queues each set once per
    // attachment, and detach clears it so a new surface receives them again.
    private var queued: ParameterSets? = null
    private var configured = false
    // While true, delta frames are skipped; only a successful show clears it.
    private var needKeyframe = true
    /** Throttles keyframe requests. */
    private val keyFrameAsks = KeyFrameThrottle(nowMs)
    /** A surface-readiness wake is already armed. */
    private var pumping = false

    fun attach(surface: VideoSurface) {
        // Detaching first flushes the old surface and resets all queue state, so the new surface
        // starts unconfigured.
        detach()
        this.surface = surface
    }

    fun detach() {
        surface?.flush()
        surface = null
        waiting.clear()
        stamps.clear()
        queued = null
        configured = false
        needKeyframe = true
        pumping = false
    }

    fun offer(unit: VideoAccessUnit) {
        val parts = VideoFrameParts.of(unit)
        // Sets are remembered even with no surface, so the first offer after attach can queue them
        // for configuration.
        parts.sets?.let { latest = it }
        if (surface == null) return
        // Queue new parameter sets ahead of the frames that need them.
        latest?.takeIf { it != queued }?.also { sets ->
            queued = sets
            // Byte 0 is the codec ordinal that configure reads back; the sets follow in start-code
            // form.
            waiting.offer(VideoFrame.of(byteArrayOf(sets.codec.ordinal.toByte()) +
                    AnnexB.withStartCodes(sets.sets), VideoFrame.Kind.Essential))
        }
        if (parts.sample.isNotEmpty()) {
            val frame = VideoFrame.of(
                parts.sample,
                if (parts.key) VideoFrame.Kind.Key else VideoFrame.Kind.Delta,
            )
            stamps += frame to unit.timeMs
            if (stamps.size > MAX_STAMPS) stamps.removeFirst()
            // The count returned by the queue is added to dropped.
            val late = waiting.offer(frame).toLong()
            dropped += late
            // Dropped frames broke the reference chain. Ask upstream for a real
            // key instead of queuing deltas that cannot be decoded.
            if (!parts.key && late > 0) askForKeyframe()
        }
        drain()
    }

    /** Explicit discontinuity: asks for a keyframe. */
    fun gap() {
        askForKeyframe()
    }

    fun reset() {
        val bound = surface
        detach()
        surface = bound
        // Unlike detach, reset keeps the surface but forgets known parameter sets and the
        // throttle, so configuration waits for sets in a later unit.
        latest = null
        keyFrameAsks.reset()
    }

    private fun drain() {
        val bound = surface ?: return
        // The identity check ends the loop if a callback such as onVideoSize, onShown or
        // onNeedKeyframe detaches or swaps the surface mid-drain.
        while (surface === bound) {
            if (bound.failed) {
                // Do not queue AUs behind a failed decoder.
                bound.flush()
                needKeyframe = true
                askForKeyframe()
            }
            if (!bound.ready) {
                if (!waiting.isEmpty && !pumping) {
                    pumping = true
                    // One wake when the surface becomes ready, not a polling loop.
                    bound.whenReady {
                        // A wake arriving after detach or a swap is ignored; detach has already
                        // cleared pumping.
                        if (surface === bound) {
                            pumping = false
                            drain()
                        }
                    }
                }
                return
            }
            val frame = waiting.take()
                ?: return
            // Look up the sender time of this exact frame instance.
            val stamp = stampOf(frame)
            when (frame.kind) {
                VideoFrame.Kind.Essential -> configure(bound, frame.bytes)
                // A key frame clears needKeyframe only through a successful show.
                VideoFrame.Kind.Key -> if (configured) show(bound, frame.bytes, true, stamp) else skip()
                VideoFrame.Kind.Delta -> if (configured && !needKeyframe) {
                    show(bound, frame.bytes, false, stamp)
                } else {
                    skip()
                }
            }
        }
    }

    private fun configure(surface: VideoSurface, config: ByteArray) {
        // Byte 0 is the ordinal written by offer; the remainder is parsed back into NAL units.
        val codec = VideoCodec.entries[config[0].toInt()]
        val sets = ParameterSets.among(codec, AnnexB.units(config.copyOfRange(1, config.size)))
        // Drop anything still queued for the previous configuration.
        surface.flush()
        // configured stays false when no sets are found or the surface refuses them, so every key
        // and delta is skipped until the next Essential frame.
        configured = sets != null && surface.configure(sets)
        needKeyframe = true
        if (configured && sets != null) {
            sets.size?.let { onVideoSize(it.width, it.height) }
        }
    }

    /** Returns this frame's sender time, or null when unknown, and forgets it
     *  together with every older entry. */
    private fun stampOf(frame: VideoFrame): Long? {
        // Matching by reference keeps identical payloads from sharing a stamp. Example: with
        // stamps for A, B, C and B taken, index 1 returns B's time and removes both A and B.
        val index = stamps.indexOfFirst { it.first === frame }
        if (index < 0) return null
        val stamp = stamps[index].second
        repeat(index + 1) { stamps.removeFirst() }
        return stamp
    }

    private fun show(surface: VideoSurface, sample: ByteArray, key: Boolean, stampMs: Long?) {
        // A missing stamp reaches the surface as 0, but onStamp only ever gets a known time.
        if (surface.show(sample, key, stampMs ?: 0)) {
            shown += 1
            needKeyframe = false
            onShown()
            stampMs?.let(onStamp)
            return
        }
        // A refused sample is handled like a failed decoder: flush, require a key, ask for one.
        dropped += 1
        surface.flush()
        needKeyframe = true
        askForKeyframe()
    }

    private fun skip() {
        dropped += 1
        askForKeyframe()
    }

    private fun askForKeyframe() {
        // Requests the throttle rejects are neither counted in asked nor forwarded.
        if (!keyFrameAsks.ask()) return
        asked += 1
        onNeedKeyframe()
    }

    companion object {
        /** Bound on remembered frame timestamps. */
        private const val MAX_STAMPS = 64
    }
}
