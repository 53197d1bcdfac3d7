/*
 * Keeps a rolling window of recent readings for each stat in a snapshot state map, so readers
 * redraw when a reading arrives.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateMapOf

import now.getlinked.deck.domain.Stat

/**
 * The most recent readings of each stat, at most [MAX] per stat.
 */
@Stable
class StatHistory(seed: Map<Stat, List<Double>> = emptyMap()) {
    private val samples = mutableStateMapOf<Stat, List<Double>>().apply { putAll(seed) }

    /**
     * A stat with no readings gives an empty list.
     */
    fun of(stat: Stat): List<Double> = samples[stat].orEmpty()

    fun record(stat: Stat, value: Double) {
        // The new value is appended and only the last 30 are kept. A full list of 30 drops its
        // oldest reading here, and a longer seeded list is trimmed on its first record.
        samples[stat] = (of(stat) + value).takeLast(MAX)
    }

    private companion object {
        const val MAX = 30
    }
}
