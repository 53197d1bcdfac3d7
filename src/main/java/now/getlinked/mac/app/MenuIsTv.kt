/*
 * Tells whether a peer is a TV by asking the MacCloud's isTv.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.account.MacCloud

private class MenuIsTv(private val cloud: MacCloud) : (Fingerprint) -> Boolean {
    override fun invoke(peer: Fingerprint): Boolean = cloud.isTv(peer)
}
