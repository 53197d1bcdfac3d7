/*
 * Opens a link to a Mac fingerprint through the peer links and hands back the resulting lease
 * reach unchanged.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.PeerLinks
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach

private class MacAppHeldMacs(

    private val links: PeerLinks,

    ) : suspend (Fingerprint) -> Reach<out LinkLease> {

    override suspend fun invoke(mac: Fingerprint): Reach<out LinkLease> =
        links.open(mac)
}
