/*
 * Estimates how late frames stamped by a remote clock are displayed. Timed round trips give clock
 * offsets, each shown frame is measured against the offset with the shortest round trip, and the
 * reported delay is the median over the last second.
 */
package now.getlinked.screen.domain

import java.util.concurrent.atomic.AtomicReference

class FrameDelay(private val now: () -> Long) {
    internal class Probe(val roundTripMs: Long, val originMs: Long)

    private val probes = AtomicReference<List<Probe>>(emptyList())
    private val seen = AtomicReference<List<Shown>>(emptyList())
    private class Shown(val at: Long, val delayMs: Long)

    fun probed(sentAt: Long, stamp: Long, receivedAt: Long) {
        val roundTrip = receivedAt - sentAt
        if (roundTrip < 0) return
        /**
         * Maps remote stamps to local time, assuming a symmetric path: sent at 100 and received at
         * 140 with remote stamp 5000 gives an origin of 120 - 5000 = -4880.
         */
        val probe = Probe(roundTrip, (sentAt + receivedAt) / 2 - stamp)
        do {
            val current = probes.get()
        } while (!probes.compareAndSet(current, (current + probe).takeLast(PROBES_KEPT)))
    }

    fun shown(stampMs: Long) {
        // Frames arriving before any probe are ignored.
        val probe = best() ?: return
        val origin = probe.originMs
        val at = now()
        // A frame stamped 5200 shown at local 340 with origin -4880 has a delay of 340 - 320 = 20
        // ms; negative results from offset error are clamped to zero.
        val shown = Shown(at, (at - (origin + stampMs)).coerceAtLeast(0))
        do {
            val current = seen.get()
            val recent = current.filter { it.at > at - WINDOW_MS }
        } while (!seen.compareAndSet(current, recent + shown))
    }

    fun delayMs(): Long? {
        val at = now()
        val recent = seen.get().filter { it.at > at - WINDOW_MS }
        // Takes the median of the window, the upper one for an even count; the result is null when
        // nothing was shown in the last second.
        return recent.map { it.delayMs }.sorted().let { it.getOrNull(it.size / 2) }
    }

    val placed get() = probes.get().isNotEmpty()

    fun clear() {
        probes.set(emptyList())
        seen.set(emptyList())
    }

    private fun best() = probes.get().minByOrNull { it.roundTripMs }

    private companion object {
        const val PROBES_KEPT = 6
        const val WINDOW_MS = 1000L
    }
}
