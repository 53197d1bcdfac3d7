/*
 * Measures the incoming frame rate and stalls over a sliding one-second window on a monotonic
 * clock, keeping arrival times in a lock-free list that frame appends to and snapshot reads.
 */
package now.getlinked.screen.domain

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.TimeSource

class FrameArrival(time: TimeSource = TimeSource.Monotonic) {
    data class Snapshot(val framesPerSecond: Int, val longestGapMs: Long)

    private val origin = time.markNow()

    private fun now() = origin.elapsedNow().inWholeMilliseconds

    private class Seen(val times: List<Long>)

    private val seen = AtomicReference(Seen(emptyList()))

    fun frame() {
        val at = now()
        /**
         * Retries the prune and append until no concurrent call has replaced the list in between.
         */
        do {
            val current = seen.get()
            val recent = current.times.filter { it > at - WINDOW_MS }
            // Keep the last frame before the window so the first gap inside it can be measured.
            val before = current.times.lastOrNull { it <= at - WINDOW_MS }
        } while (!seen.compareAndSet(current, Seen(listOfNotNull(before) + recent + at)))
    }

    fun snapshot(): Snapshot? {
        val at = now()
        val times = seen.get().times
        if (times.isEmpty()) return null
        val recent = times.filter { it > at - WINDOW_MS }
        // The longest gap is the larger of the wait since the last frame and any gap ending inside
        // the window, so a stall shows even when no frames arrive; the result is null before any
        // frame.
        val longest = sequenceOf(at - times.last())
            .plus(times.zipWithNext().filter { (_, b) -> b > at - WINDOW_MS }.map { (a, b) -> b - a })
            .max()
        return Snapshot(recent.size, longest)
    }

    private companion object {
        const val WINDOW_MS = 1000L
    }
}
