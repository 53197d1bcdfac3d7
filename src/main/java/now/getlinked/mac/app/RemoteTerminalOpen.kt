/*
 * Opens a link to a peer through PeerLinks and returns its Reach result unchanged.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.PeerLinks
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach

internal class RemoteTerminalOpen(private val peerLinks: PeerLinks) {
    /** Opens a link to [fingerprint]. */
    suspend operator fun invoke(fingerprint: Fingerprint): Reach<LinkLease> = peerLinks.open(fingerprint)
}
