/*
 * Tracks sender-side keyframe latency and bitrate drops for one stream and reports both to
 * LinkHealth with the current route. Pending keyframe asks live in an immutable map that is
 * swapped through an AtomicReference, so keyAsked, keySent and forget can run concurrently without
 * locks. Bitrate keeps the last sample and a running peak. reset clears both of these and the
 * pending asks, returning the instance to its fresh state. The injected now clock sets the units
 * of each reported wait.
 */
package now.getlinked.linkhealth.application

import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream

/**
 * Sender-side picture health for one stream: how long asked-for keyframes take to go out, and
 * how far the bitrate falls below its peak.
 */
class SenderHealth(
    private val stream: HealthStream,
    private val now: () -> Long,
) {
    /** The route reported with each event. */
    @Volatile var route: HealthRoute? = null

    /** Asked-not-sent keys: who asked, and when the first ask came. */
    private val asked = AtomicReference<Map<String, Long>>(emptyMap())
    private val peak = AtomicLong(0L)
    private val last = AtomicLong(0L)

    /** A receiver requested a key. Only its first ask counts until the key is sent. */
    fun keyAsked(who: String = "") {
        try {
            val at = now()
            // A repeat ask from the same receiver leaves its stored time untouched, so the wait is
            // measured from the earliest ask.
            asked.updateAndGet { if (who in it) it else it + (who to at) }
        } catch (e: Exception) {
        }
    }

    /** The key went out. A wait is reported only when that receiver had asked for one. */
    fun keySent(who: String = "") {
        try {
            // With no asks pending, there is nothing to report or remove.
            if (asked.get().isEmpty()) return

            var owed: Long?
            do {
                // Retries until the removal wins any race, so each ask's wait is reported at most
                // once. A sender with no pending ask leaves the map unchanged.
                val open = asked.get()
                owed = open[who]
            } while (!asked.compareAndSet(open, if (owed == null) open else open - who))
            owed?.let { LinkHealth.keyframeWait(stream, now() - it, route) }
        } catch (e: Exception) {
        }
    }

    /**
     * A new bitrate sample. The first nonzero history seeds the peak; a fall below the previous
     * sample is reported against the peak.
     */
    fun bitrate(kbps: Int) {
        try {
            val to = kbps.toLong()
            val before = last.getAndSet(to)
            val top = peak.get()

            // A zero previous sample, whether at start, after reset or from a zero reading, seeds
            // the peak with the current value.
            if (before == 0L) {
                peak.set(to)
                return
            }
            // Only a rise feeds the peak.
            if (to >= before) {
                peak.set(maxOf(top, to))
                return
            }
            // Every fall is reported against the peak: with a peak of 2000, a previous sample of
            // 1800 and a new sample of 1500, this reports 2000 to 1500.
            LinkHealth.bitrateChanged(stream, top, to, route)
            // Re-peak only once the drop reaches the configured share of the peak.
            if (to <= top * LinkHealth.thresholds.bitrateDropShare) peak.set(to)
        } catch (e: Exception) {
        }
    }

    /** The receiver is gone; its pending ask is dropped. */
    fun forget(who: String) {
        try {
            asked.updateAndGet { it - who }
        } catch (e: Exception) {
        }
    }

    /** Clears pending asks and the bitrate history. */
    fun reset() {
        asked.set(emptyMap())
        peak.set(0L)
        last.set(0L)
    }
}
