/*
 * Measures gaps between successive frame calls on a monotonic clock and turns any gap at or above
 * stallMs into a StreamStall event for the configured stream. Both frame and end swap the
 * last-frame mark atomically, so each gap is consumed by exactly one call. Because end resets the
 * mark, a later frame starts a fresh watch without reporting.
 */
package now.getlinked.linkhealth.domain

import java.util.concurrent.atomic.AtomicLong
import kotlin.time.TimeMark
import kotlin.time.TimeSource

/**
 * The stalled-stream detector for one carry's frame clock.
 *
 * Watches the gap between frame arrivals and reports a [HealthKind.StreamStall]
 * when it reaches [HealthThresholds.stallMs]. [end] closes the watch when the
 * carry stops and reports the trailing gap if it was a stall. Forward-only:
 * detection never feeds back into the stream.
 */
class StallWatch(
    private val stream: HealthStream,
    private val thresholds: HealthThresholds = HealthThresholds(),
    time: TimeSource = TimeSource.Monotonic,
) {
    private val origin: TimeMark = time.markNow()

    /**
     * The mark of the last frame, or [NONE] before the first one. A watch must
     * not report the warm-up before any frame exists.
     */
    private val last = AtomicLong(NONE)

    private fun now(): Long = origin.elapsedNow().inWholeMilliseconds

    /** Records one frame. Reports a stall when the gap since the last one was a long one. */
    fun frame(): HealthEvent? {
        val at = now()
        return stall(last.getAndSet(at), at)
    }

    /** Closes the watch; reports a stall when the gap since the last frame was a long one. */
    fun end(): HealthEvent? {
        val at = now()
        return stall(last.getAndSet(NONE), at)
    }

    private fun stall(before: Long, at: Long): HealthEvent? {
        // The sentinel check covers both the first frame and the first frame after end, so neither
        // one reports the unobserved interval.
        if (before == NONE) return null
        val gap = at - before
        // With the 500 ms default, frames at 1000 and 1499 report nothing, while frames at 1000
        // and 1500 report a 500 ms gap.
        if (gap < thresholds.stallMs) return null
        return HealthEvent(kind = HealthKind.StreamStall, stream = stream, ms = gap)
    }

    private companion object {
        const val NONE = Long.MIN_VALUE
    }
}
