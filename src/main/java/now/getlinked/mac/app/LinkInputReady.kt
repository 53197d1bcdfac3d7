/*
 * Reports whether the cloud's feature set is ready for the peer under FeatureId.Input.
 */
package now.getlinked.mac.app

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

private class LinkInputReady(private val app: MacApp) : (Fingerprint) -> Boolean {
    override fun invoke(peer: Fingerprint): Boolean =
        app.cloud.features.ready(peer, FeatureId.Input)
}
