/*
 * Checks whether the cloud's features report the Files feature ready for a given peer.
 */
package now.getlinked.mac.app

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

private class MacAppLinkFilesReady(

    private val app: MacApp,

    ) : (Fingerprint) -> Boolean {

    override fun invoke(peer: Fingerprint): Boolean =
        app.cloud.features.ready(peer, FeatureId.Files)
}
