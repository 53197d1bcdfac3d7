/*
 * Binds OfferGate.isHeld to a gate as a fingerprint predicate that reports whether that peer is
 * held.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.OfferGate
import now.getlinked.link.domain.Fingerprint

class PeerAutoHeld(private val receiver: OfferGate) : (Fingerprint) -> Boolean {
    /**
     * The superclass stores the receiver untyped, hence the cast back to OfferGate.
     */
    override fun invoke(p1: Fingerprint): Boolean = receiver.isHeld(p1)
}
