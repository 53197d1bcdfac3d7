/*
 * The sharing side of this device's link: the shared features it can't serve to guests right now.
 */
package now.getlinked.devicesharing.application

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.devicesharing.domain.ShareFeature

/** What this device can't serve to its guests, kept current by whoever knows it. */
class DeviceShareLink(val unservable: StateFlow<Set<ShareFeature>>)
