/*
 * Wraps another feature gate, delegating every member except admit to it.
 */
package now.getlinked.screen.application

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.FeatureGate
import now.getlinked.link.domain.Fingerprint

/**
 * Admits mirroring for a peer this side has offered its screen to, refuses any feature to a
 * peer in [shared] as unsupported, and otherwise defers to the [inner] gate.
 */
class ShowScreenGate(
    private val inner: FeatureGate,
    private val offered: (Fingerprint) -> Boolean,
    private val shared: (Fingerprint) -> Boolean,
) : FeatureGate by inner {
    override fun admit(mac: Fingerprint, feature: DeviceFeature): Boolean =
        if (feature != DeviceFeature.Mirror || !offered(mac)) {
            // Any other feature, or mirroring for a peer with no offer, is refused for a peer in
            // shared and reported to the inner gate as Unsupported; mirroring for an offered peer
            // is admitted even if that peer is in shared.
            if (shared(mac)) {
                inner.refuse(mac, feature, FeatureBlock.Unsupported)
                false
            } else {
                inner.admit(mac, feature)
            }
        } else {
            true
        }
}
