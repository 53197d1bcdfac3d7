/*
 * Handles a link peer moving while the host holds a session.
 */
package now.getlinked.remotecamera.application

import now.getlinked.link.domain.LinkPeer

// Only the session on the moved peer is touched: a live one gets its state
// again, any other one ends.
internal suspend fun WatchedCameraHost.onPeerMoved(peer: LinkPeer) {
    val current = session ?: return
    // The match is by fingerprint, and a session with no peer is left alone.
    if (current.peer?.fingerprint != peer.fingerprint) return
    if (current.live) sendState(current) else end("link")
}
