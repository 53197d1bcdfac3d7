/*
 * Forwards a feature id downstream only if the catalog reports it used for Mac device traits;
 * other ids are dropped.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureCatalog
import now.getlinked.features.domain.FeatureId

internal class MacAppFollowFeaturesFilterCollector(

    private val downstream: FlowCollector<FeatureId>,

    ) : FlowCollector<FeatureId> {

    /**
     * Runs once per upstream value, in upstream order.
     */
    override suspend fun emit(value: FeatureId) {
        if (FeatureCatalog.uses(value, DeviceTraits.mac())) {
            downstream.emit(value)
        }
    }
}
