/*
 * Turns a series of frame-rate readings into at most one dip event per run below the threshold
 * line. The only state is one atomic reference to the open run, holding its start time, lowest
 * reading and latest target. sample creates, extends or clears that run with a compare-and-set
 * loop, and end clears it unconditionally. Both paths pass the cleared run to ended, which
 * measures its length on the watch's own clock.
 */
package now.getlinked.linkhealth.domain

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.TimeMark
import kotlin.time.TimeSource

/**
 * Detects a sustained decoder frame-rate dip on one stream from a stream of FPS samples,
 * emitting a single [HealthKind.FpsDip] event when a contiguous run below
 * [HealthThresholds.fpsDipShare] of the target closes after lasting at least
 * [HealthThresholds.fpsDipMs].
 *
 * **Time-injectable.** The caller pushes each decoded-FPS reading plus its target;
 * the watch only tracks whether a dip run is open and when it began. [sample] reports nothing
 * while a dip is ongoing; it is the recovery sample that closes the run and returns the event.
 * A closed run shorter than the duration is dropped silently.
 *
 * Exactly one event per uninterrupted run: after the run closes, no further event is emitted
 * until the FPS rises above the line and falls below it again.
 *
 * @param stream the stream role stamped onto the emitted event
 * @param thresholds the tunables
 * @param time the monotonic clock source
 */
class FpsDipWatch(
    private val stream: HealthStream,
    private val thresholds: HealthThresholds = HealthThresholds(),
    time: TimeSource = TimeSource.Monotonic,
) {

    /**
     * Dip.since and every `at` value are milliseconds from this one mark, so their difference is a
     * run length.
     */
    private val origin: TimeMark = time.markNow()
    private val dip: AtomicReference<Dip?> = AtomicReference(null)

    private class Dip(val since: Long, val lowest: Int, val target: Int)

    /** Monotonic milliseconds since this watch was created. */
    private fun now(): Long = origin.elapsedNow().inWholeMilliseconds

    /**
     * Report one decoded-frame-rate reading against the stream's target.
     *
     * A reading below `target * fpsDipShare` starts (or extends) an open dip run, tracking
     * the lowest reading seen and the target, and returns null. A reading at or above the line
     * closes the run and, if it was at least [HealthThresholds.fpsDipMs] long, returns the single
     * [HealthKind.FpsDip] event; otherwise returns null. A reading at or above the line while no
     * run is open returns null.
     *
     * @param fps the decoded frames per second just reported by the decoder
     * @param target the stream's target frame rate
     * @return an [HealthEvent] with kind `FpsDip` on the recovery sample that closes a
     *   qualifying run, otherwise null
     */
    fun sample(fps: Int, target: Int): HealthEvent? {
        val at = now()
        // A non-positive target never counts as dipping, so it closes any open run. For example,
        // with a share of 0.5, a target of 60 gives a line of 30: 29 dips and 30 does not.
        val wasDipping = target > 0 && fps < target * thresholds.fpsDipShare
        while (true) {
            val current = dip.get()
            val next = when {
                !wasDipping -> null
                // The first low reading fixes the start time. Later readings keep since, lower
                // lowest when needed, and overwrite target with the newest value.
                current == null -> Dip(since = at, lowest = fps, target = target)
                else -> Dip(current.since, minOf(current.lowest, fps), target)
            }
            // On a lost race the loop rereads and retries. Only the caller whose swap clears a run
            // receives that run, so concurrent callers still get at most one event per run.
            if (dip.compareAndSet(current, next)) return if (wasDipping) null else ended(current, at)
        }
    }

    /**
     * Closes a still-open dip run and returns its event, or null. A run shorter than the
     * duration is dropped here too, exactly like the recovery path.
     *
     * @return the emitted [HealthEvent] with kind `FpsDip`, or null
     */
    fun end(): HealthEvent? = ended(dip.getAndSet(null), now())

    /** An [HealthEvent] with kind `FpsDip` for a closed run at least [HealthThresholds.fpsDipMs] long. */
    private fun ended(dip: Dip?, at: Long): HealthEvent? {
        dip ?: return null
        // For example, a run opened at 1000 ms and closed at 3500 ms lasts 2500 ms. With fpsDipMs
        // at 2000 it is reported; at 3000 it is dropped.
        val length = at - dip.since
        if (length < thresholds.fpsDipMs) return null
        return HealthEvent(
            kind = HealthKind.FpsDip,
            stream = stream,
            ms = length,
            value = dip.lowest.toLong(),
            target = dip.target.toLong(),
        )
    }
}
