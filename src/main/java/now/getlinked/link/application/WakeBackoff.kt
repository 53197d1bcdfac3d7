/*
 * Paces automatic wakes of each device with a gap that doubles per wake, kept in a map keyed by
 * fingerprint. mayWake is the gate: a user request removes the entry and passes, a visible device
 * is refused, and otherwise the stored time must have arrived before a longer gap is stored. lost
 * lets one follow-up wake skip the wait, and reached deletes the entry.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

import now.getlinked.link.domain.Fingerprint

/**
 * How often Link may wake a device the user didn't itself ask to wake, counted
 * per device in memory.
 *
 * The gap starts at [FIRST] and doubles to at most [LAST], springing back to
 * [FIRST] once the device answers or the user asks for a wake.
 */
class WakeBackoff(
    private val nowMs: () -> Long,
    private val first: Duration = FIRST,
    private val last: Duration = LAST,
    /** Whether the device can be seen right now; a visible device is not woken. */
    private val visible: (Fingerprint) -> Boolean = { false },
) {
    private data class Gap(
        val nextAtMs: Long,
        val gap: Duration,
        /** Set by [lost]: the next automatic wake may go right away. */
        val granted: Boolean = false,
        /** The wake after a grant used it up, so [lost] grants no second one. */
        val spent: Boolean = false,
    )

    private val gaps = mutableMapOf<Fingerprint, Gap>()

    /** Whether Link may wake [device] now. A refusal changes nothing. */
    fun mayWake(device: Fingerprint, byUser: Boolean): Boolean {
        if (byUser) {
            // A press always goes through and clears the gap.
            gaps.remove(device)
            return true
        }
        // A device that can be seen needs no wake.
        if (visible(device)) return false
        val now = nowMs()
        val entry = gaps[device]
        /**
         * A refusal returns before any write, so the stored gap and time stay as they were; at
         * exactly nextAtMs the wake passes.
         */
        if (entry != null && now < entry.nextAtMs) return false
        // Double the last gap, up to [last]; a wake bought by a grant marks it spent.
        val gap = entry?.let { (it.gap * 2).coerceAtMost(last) } ?: first
        gaps[device] = Gap(
            nextAtMs = now + gap.inWholeMilliseconds,
            gap = gap,
            spent = entry?.granted ?: false,
        )
        return true
    }

    /** A wake didn't bring the device back: the next automatic wake may go right
     * away, once. */
    fun lost(device: Fingerprint) {
        val entry = gaps[device]
        // Without an entry there is nothing to shorten; a set granted or spent flag means the one
        // early wake is already given or used.
        if (entry == null || entry.granted || entry.spent) return
        // Setting nextAtMs to now lets the next mayWake pass at once, and keeping gap means that
        // wake still doubles it, e.g. 60 s to 120 s.
        gaps[device] = Gap(nowMs(), entry.gap, granted = true)
    }

    /** The device answered: its gap starts from scratch on the next outage. */
    fun reached(device: Fingerprint) {
        gaps -= device
    }

    companion object {
        /** The first gap between automatic wakes of a device. */
        val FIRST = 30.seconds

        /** The longest the gap grows to. */
        val LAST = 8.minutes
    }
}
