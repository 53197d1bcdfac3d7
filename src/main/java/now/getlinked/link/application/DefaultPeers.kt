/*
 * The peers a device dials by itself: every linked peer that is not held elsewhere, never itself.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

object DefaultPeers {
    fun of(own: Fingerprint?, peers: List<LinkPeer>, held: (Fingerprint) -> Boolean): List<LinkPeer> =
        peers.filter { it.fingerprint != own && !held(it.fingerprint) }
}
