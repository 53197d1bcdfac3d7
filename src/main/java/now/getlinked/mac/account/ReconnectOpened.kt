/*
 * Holds a peer so that run can report its opened link to the waker, keyed by fingerprint.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.LinkPeer

// Tells the waker that the link to this peer opened.
internal class ReconnectOpened(
    private val macCloud: MacCloud,
    private val peer: LinkPeer,
) {
    fun run() {
        macCloud.waker.opened(peer.fingerprint)
    }
}
