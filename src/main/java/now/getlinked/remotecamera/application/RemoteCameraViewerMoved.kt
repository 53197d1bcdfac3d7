/*
 * Reacts on RemoteCameraViewer to a peer moving, using its sessions, views, close, change and
 * list.
 */
package now.getlinked.remotecamera.application

import now.getlinked.link.domain.LinkPeer

//When the peer moved while its watch was not yet live and still opening, the watch is closed and
//shown as ended by the link. The peer's row is listed again either way.
internal fun RemoteCameraViewer.onPeerMoved(peer: LinkPeer) {
    val fingerprint = peer.fingerprint
    val session = sessions[fingerprint]
    // A live session, or no session, is left untouched, and the move only re-lists the peer.
    if (session != null && !session.live) {
        val opening =
            mutableViews.value[fingerprint]?.phase == RemoteCameraViewer.Phase.Opening
        if (opening) {
            close(fingerprint)
            change(fingerprint) {
                it.copy(phase = RemoteCameraViewer.Phase.Ended("link"), frames = emptyList())
            }
        }
    }
    list(peer)
}
