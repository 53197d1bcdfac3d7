/*
 * Exposes three state flows over device shares, each giving a current value at once and then later
 * updates.
 */
package now.getlinked.features.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.ShareFeature

interface FeatureShares {
    val hosted: StateFlow<List<DeviceShare>>
    val guestOf: StateFlow<List<DeviceShare>>
    val unservable: StateFlow<Set<ShareFeature>>
}
