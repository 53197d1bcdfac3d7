/*
 * Adapts PeerLinks into a suspend function that opens a link to the given device and returns its
 * Reach of a link lease.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.PeerLinks
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach

private class ShareReachOpenLink(private val links: PeerLinks) : suspend (Fingerprint) -> Reach<LinkLease> {
    override suspend fun invoke(device: Fingerprint) = links.open(device)
}
