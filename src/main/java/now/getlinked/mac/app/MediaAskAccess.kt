/*
 * Forwards a peer and a DeviceFeature to the link's access ask call and returns nothing.
 */
package now.getlinked.mac.app

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.link.domain.Fingerprint

private class MediaAskAccess(private val app: MacApp) : (Fingerprint, DeviceFeature) -> Unit {
    override fun invoke(peer: Fingerprint, feature: DeviceFeature) {
        app.link.access.ask(peer, feature)
    }
}
