/*
 * Serves as the callback behind a blocked share: it picks one feature of the device to ask access
 * for and hands it to the link's access service.
 */
package now.getlinked.mac.app

import now.getlinked.access.application.FeatureAccessState
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.domain.FeatureNeeds
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.link.domain.Fingerprint

/**
 * Asks for access to the first feature of the device whose missing permission
 * is one the share needs; does nothing when there is none.
 */
internal class ShareBlockRequest(
    private val states: Map<Fingerprint, Map<DeviceFeature, FeatureAccessState>>,
    private val app: MacApp,
) : (Fingerprint, ShareFeature) -> Unit {
    override fun invoke(
        device: Fingerprint,
        share: ShareFeature,
    ) {
        // These are the needs that the chosen feature's missing permission must be among.
        val needs = FeatureNeeds.deviceNeeds(share)
        // Only NeedsPermission blocks count, and each permission is mapped to its need before the
        // membership test. The first matching entry in the map's iteration order wins; an unknown
        // device or no match returns before asking.
        val feature =
            states[device]
                ?.entries
                ?.firstOrNull { (_, state) ->
                    (state.block as? FeatureBlock.NeedsPermission)
                        ?.permission
                        ?.let(FeatureNeeds::of) in needs
                }?.key ?: return
        // The access request names the device by its fingerprint.
        app.link.access.ask(device, feature)
    }
}
