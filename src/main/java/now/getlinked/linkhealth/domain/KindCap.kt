/*
 * Rate-limits emissions per HealthKind with a sliding window of send timestamps plus a count of
 * suppressed emissions. Each admit reads the whole map, builds a replacement entry for one kind
 * and retries until its compareAndSet wins, so concurrent callers never lose a count.
 */
package now.getlinked.linkhealth.domain

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.TimeMark
import kotlin.time.TimeSource

/**
 * Caps any one anomaly kind at [HealthThresholds.capPerKind] rows per
 * [HealthThresholds.capWindowMs], counting the rest.
 *
 * Lock-free: the per-kind window is one immutable value swapped by a
 * single `compareAndSet`.
 */
internal class KindCap(
    private val thresholds: HealthThresholds = HealthThresholds(),
    time: TimeSource = TimeSource.Monotonic,
) {
    private val origin: TimeMark = time.markNow()
    private val slots = AtomicReference<Map<HealthKind, Slot>>(emptyMap())

    private fun now(): Long = origin.elapsedNow().inWholeMilliseconds

    /**
     * Admits one [kind] emission. Returns how many emissions of that kind were
     * dropped since the last one that got through, or null when it is over the
     * cap and must be dropped.
     */
    fun admit(kind: HealthKind): Long? {
        val at = now()
        while (true) {
            val all = slots.get()
            val slot = all[kind] ?: Slot(emptyList(), dropped = 0)
            // Only stamps newer than capWindowMs survive: with the 60000 default, a send at 1000
            // is forgotten once now reaches 61000.
            val sent = slot.sent.filterTo(ArrayList()) { it > at - thresholds.capWindowMs }
            val over = sent.size >= thresholds.capPerKind
            val next = if (over) Slot(sent, slot.dropped + 1) else Slot(sent + at, 0)
            if (slots.compareAndSet(all, all + (kind to next))) {
                // A passing emission returns the drop count it clears, for example 5 suppressed
                // rows, and the stored count restarts at 0.
                return if (over) null else slot.dropped
            }
        }
    }

    private class Slot(val sent: List<Long>, val dropped: Long)
}
