/*
 * Fingerprint-to-transport function that ignores its argument, so callers never get a relay for
 * any peer.
 */
package now.getlinked.mac.link.presenters

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.RelayTransport

// Resolves every peer to no relay transport.
private class NoRelayTransport : (Fingerprint) -> RelayTransport? {
    override fun invoke(fingerprint: Fingerprint): RelayTransport? = null
}
