package now.getlinked.link.ports

import now.getlinked.link.application.LaneStream

/**
 * A lane that is listening for a peer to connect.
 */
interface LaneListening {
    /** What to put in the catalog for a peer to reach this. */
    val offer: LaneOffer

    /**
     * Takes a stream, handing it to [done] together with a string.
     */
    fun accept(done: (LaneStream?, String?) -> Unit)

    /** Stops listening. */
    fun cancel()
}
