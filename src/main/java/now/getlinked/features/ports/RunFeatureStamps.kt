/*
 * Holds stamps in memory in one state-flow map, replaced whole on each write.
 */
package now.getlinked.features.ports

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint

class RunFeatureStamps : FeatureStamps {
    private val kept = MutableStateFlow<Map<Fingerprint, Long>>(emptyMap())

    /**
     * An unseen writer reads as -1.
     */
    override fun last(writer: Fingerprint): Long = kept.value[writer] ?: -1L

    // Keeps the newest stamp seen for each writer.
    override fun keep(writer: Fingerprint, at: Long) {
        // update retries on contention; with 5 stored, keep(3) still leaves 5.
        kept.update { it + (writer to maxOf(at, it[writer] ?: -1L)) }
    }
}
