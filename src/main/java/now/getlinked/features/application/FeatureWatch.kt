/*
 * Builds filtered views of device sets or device-keyed maps that are themselves StateFlows. Each
 * view applies ready on every read and, while collected, recomputes whenever either its source or
 * changes emits.
 */
package now.getlinked.features.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import now.getlinked.link.domain.Fingerprint

/**
 * Narrows live device collections to the devices [ready] accepts, re-evaluated
 * whenever [changes] moves.
 */
class FeatureWatch(
    /**
     * Moves whenever what [ready] answers may have changed.
     */
    val changes: StateFlow<*>,
    /** Whether [guest] passes this watch. */
    val ready: (guest: Fingerprint) -> Boolean,
) {
    /** What [live] shows, for the devices [ready] accepts. */
    fun among(live: StateFlow<Set<Fingerprint>>): StateFlow<Set<Fingerprint>> =
        Gated(live, changes) { all -> all.filterTo(linkedSetOf()) { guest -> ready(guest) } }

    /** As [among], for a map keyed by device. */
    fun <V> amongKeys(live: StateFlow<Map<Fingerprint, V>>): StateFlow<Map<Fingerprint, V>> =
        Gated(live, changes) { all -> all.filterKeys { guest -> ready(guest) } }

    /**
     * Always filters nothing, and its changes flow never gets a new value, so its views only
     * follow their source.
     */
    companion object {
        /** A watch that passes everything through. */
        val Always = FeatureWatch(MutableStateFlow(Unit)) { true }
    }
}
