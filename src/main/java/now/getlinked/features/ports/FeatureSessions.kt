/*
 * Ends one feature's session on a given device, returning a Boolean.
 */
package now.getlinked.features.ports

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

interface FeatureSessions {
    fun end(device: Fingerprint, feature: FeatureId): Boolean
}
