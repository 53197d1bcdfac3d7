/*
 * Fixes the feature to LookListen and asks the cloud's feature availability, so callers pass only
 * the peer fingerprint.
 */
package now.getlinked.mac.app

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

/** Whether Look & Listen is ready on the peer. */
private class MacAppLookListenReady(private val app: MacApp) : (Fingerprint) -> Boolean {
    override fun invoke(peer: Fingerprint): Boolean = app.cloud.features.ready(peer, FeatureId.LookListen)
}
