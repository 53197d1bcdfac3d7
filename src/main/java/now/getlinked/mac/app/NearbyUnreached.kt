/*
 * Reports a peer to the app's nearbyUnreached and returns nothing.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class NearbyUnreached(private val app: MacApp) : (Fingerprint) -> Unit {
    override fun invoke(peer: Fingerprint) {
        app.nearbyUnreached(peer)
    }
}
