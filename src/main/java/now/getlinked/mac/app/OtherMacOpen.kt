/*
 * Binds PeerLinks.open to a receiver as a suspending function that opens a link lease to another
 * Mac by fingerprint.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.PeerLinks
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach

/**
 * The arity of 2 counts the continuation that the suspending open takes besides the fingerprint.
 */
class OtherMacOpen(private val receiver: PeerLinks) : suspend (Fingerprint) -> Reach<LinkLease> {
    override suspend fun invoke(p1: Fingerprint): Reach<LinkLease> = receiver.open(p1)
}
