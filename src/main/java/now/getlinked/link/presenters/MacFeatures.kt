/*
 * Answers which features are ready on a given Mac by delegating to a readiness function, and
 * exposes a flow whose emissions tell callers to ask again.
 */
package now.getlinked.link.presenters

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

class MacFeatures(
    private val ready: (Fingerprint, FeatureId) -> Boolean,
    /** Emits when the readiness answers may have changed. */
    val changes: StateFlow<*>,
) {
    /**
     * Tests every FeatureId entry, and returns an empty set when none is ready.
     */
    fun of(mac: Fingerprint): Set<FeatureId> =
        FeatureId.entries.filterTo(mutableSetOf()) { ready(mac, it) }

    /** Whether [feature] is ready on [mac]. */
    fun ready(mac: Fingerprint, feature: FeatureId): Boolean = ready.invoke(mac, feature)

    companion object {
        // Wraps the FeatureAvailability ready check and its change flow.
        fun of(features: FeatureAvailability) = MacFeatures(features::ready, features.changes)

        /** Every feature is ready for every mac. */
        val all = MacFeatures({ _, _ -> true }, MutableStateFlow(Unit))
    }
}
