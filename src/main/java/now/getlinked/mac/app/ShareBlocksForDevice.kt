/*
 * Builds, for one device, a map from each blocked share feature to a ShareBlock that carries the
 * need behind the block and the device's name.
 */
package now.getlinked.mac.app

import now.getlinked.access.application.FeatureAccessState
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureNeeds
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.devicesharing.ui.ShareBlock
import now.getlinked.link.domain.Fingerprint

/**
 * Why a device's shares are blocked: the permissions its features are missing,
 * mapped to the shares they block and tagged with the device's name.
 */
internal class ShareBlocksForDevice(
    private val states: Map<Fingerprint, Map<DeviceFeature, FeatureAccessState>>,
    private val app: MacApp,
) : (Fingerprint) -> Map<ShareFeature, ShareBlock> {
    /**
     * Collects the block of every feature state the device has, with an unknown device giving an
     * empty list. FeatureNeeds then picks the missing needs and the shares they block, and each
     * need is wrapped with the device name, looked up once per entry.
     */
    override fun invoke(device: Fingerprint): Map<ShareFeature, ShareBlock> =
        FeatureNeeds
            .blockedShares(
                FeatureNeeds.missing(
                    states[device]?.values.orEmpty().map { it.block },
                ),
            ).mapValues { (_, need) -> ShareBlock(need, app.deviceName(device)) }
}
