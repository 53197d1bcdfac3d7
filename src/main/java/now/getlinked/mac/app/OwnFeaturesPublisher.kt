/*
 * Binds MacCloud.publishFeatures to a cloud as a function that takes a map of feature ids to
 * published states.
 */
package now.getlinked.mac.app

import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.mac.account.MacCloud

class OwnFeaturesPublisher(private val receiver: MacCloud) : (Map<FeatureId, PublishedState>) -> Unit {
    /**
     * The whole map goes to the cloud in one publish call, and no filtering or merging is added
     * here.
     */
    override fun invoke(p1: Map<FeatureId, PublishedState>) {
        receiver.publishFeatures(p1)
    }
}
