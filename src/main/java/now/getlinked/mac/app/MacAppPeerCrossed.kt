/*
 * Adapts PeerAttempts.crossed to a function type, passing the peer and flag through and returning
 * its Boolean unchanged.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.PeerAttempts
import now.getlinked.link.domain.Fingerprint

/** Reports a crossed attempt for the peer to the peer attempts. */
private class MacAppPeerCrossed(private val attempts: PeerAttempts) : (Fingerprint, Boolean) -> Boolean {
    override fun invoke(peer: Fingerprint, flag: Boolean): Boolean = attempts.crossed(peer, flag)
}
