/*
 * Exposes the picked feature set as state, toggled per feature.
 */
package now.getlinked.features.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.features.domain.FeatureId

interface FeaturePicks {
    val picks: StateFlow<Set<FeatureId>>

    fun set(feature: FeatureId, on: Boolean)

    /**
     * Defaults make chosen true and choose a no-op.
     */
    val chosen: Boolean get() = true

    fun choose(picked: Set<FeatureId>) {}
}
