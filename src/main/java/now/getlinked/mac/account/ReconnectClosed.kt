/*
 * Holds a peer and a reason so that run can report the closed link to the waker by the peer's
 * fingerprint.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.LinkPeer

// Tells the waker that the link to this peer closed, and why.
internal class ReconnectClosed(
    private val macCloud: MacCloud,
    private val peer: LinkPeer,
    private val reason: String,
) {
    fun run() {
        macCloud.waker.closed(peer.fingerprint, reason)
    }
}
