/*
 * Exposes FeatureAvailability.ready as a two-argument function, which MacAppCameraPeers hands to
 * CameraPeer.of so it can test readiness per peer and feature.
 */
package now.getlinked.mac.app

import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

/** Whether a feature is ready on a peer. */
internal class MacAppFeatureReady(private val features: FeatureAvailability) : (Fingerprint, FeatureId) -> Boolean {
    override fun invoke(peer: Fingerprint, feature: FeatureId): Boolean = features.ready(peer, feature)
}
