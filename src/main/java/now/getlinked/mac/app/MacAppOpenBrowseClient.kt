/*
 * Gives the Browse Files client one suspending call that opens a link to a peer, returning the
 * Reach from PeerLinks.open unchanged.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.PeerLinks
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach

/** Opens a link lease to one peer for the Browse Files client. */
private class MacAppOpenBrowseClient(private val peerLinks: PeerLinks) {
    suspend operator fun invoke(peer: Fingerprint): Reach<LinkLease> = peerLinks.open(peer)
}
