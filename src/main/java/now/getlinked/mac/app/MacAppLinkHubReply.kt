/*
 * Answers an offer signal from a peer by passing the sender and offer to the offer gate and
 * returning its reply.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.OfferGate
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.OfferReply
import now.getlinked.link.domain.Signal

private class MacAppLinkHubReply(

    private val gate: OfferGate,

    ) : (Fingerprint, Signal.Offer) -> OfferReply {

    override operator fun invoke(from: Fingerprint, offer: Signal.Offer): OfferReply =
        gate.reply(from, offer)
}
