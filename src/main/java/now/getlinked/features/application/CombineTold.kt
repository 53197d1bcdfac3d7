package now.getlinked.features.application

import now.getlinked.account.domain.AccountDevice
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState

// The fifth combined value is not part of the result; it only causes a new one to be built.
@Suppress("UNUSED_PARAMETER")
internal suspend fun combineTold(
    states: Map<FeatureId, PublishedState>,
    devices: List<AccountDevice>,
    hosted: List<DeviceShare>,
    unservable: Set<ShareFeature>,
    ignored: Int,
) = DeviceFeatureConfig.Told(
    states = states,
    devices = devices,
    hosted = hosted,
    unservable = unservable,
)
