/*
 * Tracks, per peer fingerprint, the highest signal counter taken, with -1 meaning none yet;
 * InMemory keeps an immutable map in an atomic reference and replaces it whole on each update.
 */
package now.getlinked.link.ports

import java.util.concurrent.atomic.AtomicReference

import now.getlinked.link.domain.Fingerprint

/**
 * Remembers the latest signal counter taken from each peer.
 */
public interface SignalCounters {

    /**
     * [peer]'s largest taken counter, or -1 if none has been taken.
     */
    public fun last(peer: Fingerprint): Long

    /**
     * Notes that [counter] from [peer] has been taken. The stored counter never goes down.
     */
    public fun taken(peer: Fingerprint, counter: Long)

    /** Keeps the counters in memory only. */
    public class InMemory : SignalCounters {
        private val counters = AtomicReference<Map<Fingerprint, Long>>(emptyMap())

        override fun last(peer: Fingerprint): Long = counters.get()[peer] ?: -1

        override fun taken(peer: Fingerprint, counter: Long) {
            // retry until the map is swapped without a concurrent change in between
            while (true) {
                val current = counters.get()
                // Keeps the larger of the stored and new counter, so taking 5 after 7 leaves 7;
                // the plus builds a new map rather than changing current.
                val next = current + (peer to maxOf(current[peer] ?: -1, counter))
                if (counters.compareAndSet(current, next)) return
            }
        }
    }
}
