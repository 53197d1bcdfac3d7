/*
 * Counts the dials to each peer that found no path. After UNREACHABLE_AFTER of them in a row the
 * peer counts as unreachable, and the next try waits RETRY_AFTER; a reach clears the count.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.TimeMark
import kotlin.time.TimeSource

import now.getlinked.link.domain.Fingerprint

class Reachability(private val retry: Duration = RETRY_AFTER) {
    private class Misses(val count: Int, val since: TimeMark)

    private val misses = mutableMapOf<Fingerprint, Misses>()

    @Synchronized
    fun reached(peer: Fingerprint) {
        misses.remove(peer)
    }

    /** Records a dial with no path; true when [peer] is now unreachable. */
    @Synchronized
    fun failed(peer: Fingerprint): Boolean {
        val count = (misses[peer]?.count ?: 0) + 1
        misses[peer] = Misses(count, TimeSource.Monotonic.markNow())
        return count >= UNREACHABLE_AFTER
    }

    @Synchronized
    fun isUnreachable(peer: Fingerprint): Boolean = (misses[peer]?.count ?: 0) >= UNREACHABLE_AFTER

    /** How long to wait before trying an unreachable [peer] again; null when it isn't. */
    @Synchronized
    fun retryAfter(peer: Fingerprint): Duration? {
        val m = misses[peer]?.takeIf { it.count >= UNREACHABLE_AFTER } ?: return null
        return (retry - m.since.elapsedNow()).coerceAtLeast(Duration.ZERO)
    }

    @Synchronized
    fun reset() = misses.clear()

    companion object {
        const val UNREACHABLE_AFTER = 3
        val RETRY_AFTER = 1.minutes
    }
}
