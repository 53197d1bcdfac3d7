/*
 * Keeps the cloud's wake refusals per ask so automatic wakes are held back until a refusal is
 * over, while user presses always pass. Both maps live in one immutable Memory swapped through
 * MutableStateFlow.update, so they always change together. refused stores a refusal with its time
 * and what seen said, mayWake checks it and drops it once over, and woke drops it after a wake
 * worked.
 */
package now.getlinked.link.application

import kotlin.time.Duration.Companion.hours

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.WakeRefusal

/**
 * The wakes the cloud has refused, remembered so that Link doesn't ask for them
 * again by itself until the refusal is over. A press always asks.
 *
 * Held in memory, per process.
 */
class WakeRefusals(
    private val nowMs: () -> Long,
    /** What was last seen of a device, if anything; a change ends a refusal. */
    private val seen: (Fingerprint) -> Long? = { null },
    private val log: (String) -> Unit = {},
) {
    /** Why a wake was refused, when, and what [seen] said then. */
    private class Refusal(val reason: WakeRefusal, val atMs: Long, val seenThen: Long?)

    /** The refusals and when each was last told; both are replaced together. */
    private class Memory(
        val refusals: Map<WakeAsk, Refusal> = emptyMap(),
        val told: Map<WakeAsk, Long> = emptyMap(),
    )

    private val memory = MutableStateFlow(Memory())

    /**
     * Whether Link may ask for this wake now. A press always may; otherwise a
     * refusal that isn't over holds it back.
     */
    fun mayWake(ask: WakeAsk, byUser: Boolean): Boolean {
        if (byUser) return true
        val now = nowMs()
        val held = memory.value.refusals[ask] ?: return true
        if (over(ask, held, now)) {
            // Clearing told too means a later refusal of the same ask is logged on its first hold.
            memory.update { Memory(it.refusals - ask, it.told - ask) }
            return true
        }
        var say = false
        /**
         * update may run its block more than once under contention, so say holds the outcome of
         * the run that was stored. Told at 10:00:00, a hold at 10:59:59 stays quiet and one at
         * 11:00:00 logs.
         */
        memory.update { current ->
            say = current.told[ask]?.let { now - it >= HOUR_MS } ?: true
            if (!say) return@update current
            Memory(current.refusals, current.told + (ask to now))
        }
        // Logged at most once an hour per ask.
        if (say) log(
            "Link: not waking ${ask.device} by itself: the cloud refused it (${held.reason.wire}); " +
                "Connect, or the device coming back, tries again",
        )
        return false
    }

    /** The cloud refused this wake. An unreachable cloud is not remembered. */
    fun refused(ask: WakeAsk, reason: WakeRefusal) {
        // An Unreachable answer leaves memory untouched, so the next automatic wake is asked for
        // as usual.
        if (reason === WakeRefusal.Unreachable) return
        val refusal = Refusal(reason, nowMs(), seen(ask.device))
        memory.update { Memory(it.refusals + (ask to refusal), it.told) }
    }

    fun woke(ask: WakeAsk) {
        memory.update {
            if (ask !in it.refusals) it
            else Memory(it.refusals - ask, it.told - ask)
        }
    }

    /**
     * Whether a refusal is over. A limit is over once the clock hour has
     * changed; any other after [HELD_FOR], or once [seen] tells something other
     * than it did at the refusal.
     */
    private fun over(ask: WakeAsk, refusal: Refusal, now: Long): Boolean =
        when (refusal.reason) {
            // Compares hour buckets of the epoch millis: refused at 7_199_999 (bucket 1), the
            // limit is over at 7_200_000 (bucket 2), one millisecond later.
            WakeRefusal.Limit -> now / HOUR_MS > refusal.atMs / HOUR_MS
            else -> now - refusal.atMs >= HELD_FOR.inWholeMilliseconds
                || seen(ask.device) != refusal.seenThen
        }

    companion object {
        val HELD_FOR = 6.hours
        private val HOUR_MS = 1.hours.inWholeMilliseconds
    }
}
