/*
 * Adapts the offer gate into a fingerprint predicate that is true when the gate reports that
 * device as held.
 */
package now.getlinked.mac.account

import now.getlinked.link.application.OfferGate
import now.getlinked.link.domain.Fingerprint

private class LinkedDevicesHeld(private val offerGate: OfferGate) : (Fingerprint) -> Boolean {
    override fun invoke(fingerprint: Fingerprint): Boolean = offerGate.isHeld(fingerprint)
}
