/*
 * Turns an OfferGate into a peer check that answers with the gate's askedHere result.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.OfferGate
import now.getlinked.link.domain.Fingerprint

internal class LinkHubAskedHere(private val gate: OfferGate) : (Fingerprint) -> Boolean {
    override fun invoke(peer: Fingerprint): Boolean = gate.askedHere(peer)
}
