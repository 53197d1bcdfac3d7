/*
 * Buffers one video track's frames for a drain that pulls them with take, discarding stale work
 * instead of building a backlog. offer sorts each frame by kind: essential frames always queue, a
 * keyframe replaces every queued non-essential frame, and a delta queues only while both delta
 * limits hold. waiting holds frames in send order and deltaSince holds one arrival time per queued
 * delta, so offer, take and clear must change both together.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource
import now.getlinked.link.domain.VideoFrame
import now.getlinked.link.domain.VideoFrame.Kind.Delta
import now.getlinked.link.domain.VideoFrame.Kind.Essential
import now.getlinked.link.domain.VideoFrame.Kind.Key

/** The drop policy for one video track. A track that falls behind serves the
 *  newest moment rather than replaying a backlog, so stale frames are dropped.
 *
 *  A delta applies to the keyframe behind it, so waiting deltas are dropped
 *  together rather than one at a time.
 *
 *  The policy has two limits, and crossing either one drops every delta
 *  waiting: the number of deltas waiting, and how long the oldest of them has
 *  waited.
 *
 *  A drop arms [skipping], so the deltas that arrive after it are dropped too;
 *  a keyframe clears it. */
class LatestVideo(
    private val maxWaitingDeltas: Int = MAX_WAITING_DELTAS,
    maxDeltaWait: Duration = MAX_DELTA_WAIT,
    private val nowMs: () -> Long = KeyFrameThrottle.millisFrom(TimeSource.Monotonic),
) {
    /**
     * Accepts any TimeSource and turns it into the same millisecond clock the primary constructor
     * takes.
     */
    constructor(
        maxWaitingDeltas: Int = MAX_WAITING_DELTAS,
        maxDeltaWait: Duration = MAX_DELTA_WAIT,
        timeSource: TimeSource,
    ) : this(maxWaitingDeltas, maxDeltaWait, KeyFrameThrottle.millisFrom(timeSource))

    private val maxDeltaWaitMs = maxDeltaWait.inWholeMilliseconds
    private val waiting = ArrayDeque<VideoFrame>()
    private val deltaSince = ArrayDeque<Long>()  // arrival of each delta in `waiting`, FIFO-aligned
    /**
     * Set when a delta overflows the limits and cleared only by the next keyframe or clear; while
     * set, each incoming delta is counted as dropped without being queued.
     */
    var skipping: Boolean = false
        private set

    val isEmpty: Boolean get() = waiting.isEmpty()
    val size: Int get() = waiting.size

    /** Queues one frame, dropping whatever the policy says is too old. Returns the
     *  number of frames dropped. */
    fun offer(frame: VideoFrame): Int = when (frame.kind) {
        Essential -> { waiting.addLast(frame); 0 }
        Key -> {
            skipping = false
            // Essential frames are kept and stay in order ahead of the keyframe.
            val dropped = waiting.count { it.kind != Essential }
            // Removes deltas and any earlier keyframe; since every queued delta goes, deltaSince
            // is emptied to stay aligned.
            waiting.removeAll { it.kind != Essential }
            deltaSince.clear()
            waiting.addLast(frame)
            dropped
        }
        Delta -> when {
            skipping -> 1
            // Live while fewer deltas than allowed wait and the oldest of them
            // has not waited longer than allowed.
            deltaSince.size < maxWaitingDeltas &&
                deltaSince.firstOrNull()?.let { nowMs() - it > maxDeltaWaitMs } != true -> {
                // The arrival time is recorded per delta so a later offer can measure how long the
                // oldest one has waited.
                waiting.addLast(frame); deltaSince.addLast(nowMs()); 0
            }
            else -> {
                // The stream is behind: drop every waiting delta and arm
                // `skipping`, since the deltas that follow have nothing to
                // apply to until the next keyframe.
                skipping = true
                val dropped = deltaSince.size
                waiting.removeAll { it.kind == Delta }
                deltaSince.clear()
                // Counts the waiting deltas plus the incoming one: with the default limit of 6, a
                // seventh delta returns 7.
                dropped + 1
            }
        }
    }

    /** What the drain hands the socket next: the oldest the line still holds. */
    fun take(): VideoFrame? {
        val frame = waiting.removeFirstOrNull() ?: return null
        // deltaSince holds entries only for deltas, in the same order, so removing its head keeps
        // the two queues aligned.
        if (frame.kind == Delta) deltaSince.removeFirst()
        return frame
    }

    /** Forgets what is waiting and disarms [skipping]. */
    fun clear() {
        waiting.clear()
        deltaSince.clear()
        skipping = false
    }

    companion object {
        const val MAX_WAITING_DELTAS = 6
        val MAX_DELTA_WAIT = 200.milliseconds
    }
}
