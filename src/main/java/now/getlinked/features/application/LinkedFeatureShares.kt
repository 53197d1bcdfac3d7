/*
 * Adapts the sharing layer to the features port by passing its live flows through unchanged, so
 * readers see the same state the sharing layer holds.
 */
package now.getlinked.features.application

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.devicesharing.application.DeviceShareLink
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.features.ports.FeatureShares

/**
 * Exposes the sharing layer's shares as [FeatureShares].
 */
class LinkedFeatureShares(
    shares: DeviceShares,
    shareLink: DeviceShareLink,
) : FeatureShares {
    /**
     * Shares this device owns count as hosted, and those shared with it count as guestOf.
     */
    override val hosted: StateFlow<List<DeviceShare>> = shares.owned

    override val guestOf: StateFlow<List<DeviceShare>> = shares.shared

    override val unservable: StateFlow<Set<ShareFeature>> = shareLink.unservable
}
