/*
 * Binds OfferGate.isHeld to a gate as a fingerprint predicate that reports whether that peer is
 * held.
 */
package now.getlinked.mac.app

import kotlin.jvm.internal.FunctionReferenceImpl
import now.getlinked.link.application.OfferGate
import now.getlinked.link.domain.Fingerprint

class PeerAutoHeld(receiver: OfferGate) : FunctionReferenceImpl(
    1,
    receiver,
    OfferGate::class.java,
    "isHeld",
    "isHeld-frMS0zo(Ljava/lang/String;)Z",
    0,
), (Fingerprint) -> Boolean {
    /**
     * The superclass stores the receiver untyped, hence the cast back to OfferGate.
     */
    override fun invoke(p1: Fingerprint): Boolean = (receiver as OfferGate).isHeld(p1)
}
