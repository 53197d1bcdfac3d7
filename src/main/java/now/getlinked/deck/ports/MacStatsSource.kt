/*
 * Samples a set of Stats into one reading per Stat; the whole result may be null.
 */
package now.getlinked.deck.ports

import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatReading

/** Samples the requested [Stat]s on the Mac. */
interface MacStatsSource {
    suspend fun sample(stats: Set<Stat>): Map<Stat, StatReading>?
}
