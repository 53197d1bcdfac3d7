/*
 * Wraps a feature-id flow; every collect call routes upstream values through a new filtering
 * collector before the caller sees them.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.features.domain.FeatureId

private class MacAppFollowFeaturesFilter(

    private val upstream: Flow<FeatureId>,

    ) : Flow<FeatureId> {

    override suspend fun collect(collector: FlowCollector<FeatureId>) {
        upstream.collect(MacAppFollowFeaturesFilterCollector(collector))
    }
}
