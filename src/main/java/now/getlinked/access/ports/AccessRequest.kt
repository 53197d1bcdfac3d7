package now.getlinked.access.ports

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.link.domain.Fingerprint

/**
 * One access request: the device ([mac], [macName]), the feature it asked for and the
 * block it met.
 */
data class AccessRequest(val id: Int, val mac: Fingerprint, val macName: String,
                         val feature: DeviceFeature, val block: FeatureBlock)
