package now.getlinked.link.ports

import now.getlinked.link.domain.Fingerprint

import now.getlinked.link.application.LaneStream

/** Lane streams between peers: [dial] pairs with the peer's [listen]. A lane is a plain byte
 *  stream ([LaneStream]). */
interface LinkLanes {

    /** Listen for a lane for [purpose] from [peer]; [answer] gets the listening or a reason. */
    fun listen(peer: Fingerprint, purpose: String, answer: (LaneListening?, String?) -> Unit)

    /** Dial [offer] to [peer] for [purpose]; [done] gets the stream or a reason. */
    fun dial(peer: Fingerprint, offer: LaneOffer, purpose: String, done: (LaneStream?, String?) -> Unit)
}
