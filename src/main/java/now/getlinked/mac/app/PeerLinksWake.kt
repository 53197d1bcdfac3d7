/*
 * Implements the PeerWake port by forwarding the fingerprint and address flag unchanged to
 * FirebaseSignaling.wake and returning its result.
 */
package now.getlinked.mac.app

import now.getlinked.account.application.FirebaseSignaling
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.PeerWake

/** Wakes a peer through the Firebase signaling. */
internal class PeerLinksWake(
    private val signaling: FirebaseSignaling,
) : PeerWake {
    override fun wake(fingerprint: Fingerprint, address: Boolean) =
        signaling.wake(fingerprint, address)
}
