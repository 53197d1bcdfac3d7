/*
 * Applies names keyed by fingerprint value to Mac peers, both a link's own peer and a connected
 * state's peer, then puts lists of links back in order.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinkState
import now.getlinked.link.domain.MacLinks

/** The peer renamed to the name [names] holds for its fingerprint, or unchanged if there is none. */
fun LinkPeer.named(names: Map<String, String>): LinkPeer =
    names[fingerprint.value]?.let { copy(name = it) } ?: this

/** The link with its peer, and the peer of a connected state, renamed from [names]. */
fun MacLink.named(names: Map<String, String>): MacLink {
    val mac = mac.named(names)
    // Only a Connected state carries a peer to rename, so any other state is kept as it is.
    val state = (state as? MacLinkState.Connected)?.let { it.copy(mac = it.mac.named(names)) } ?: state
    return copy(mac = mac, state = state)
}

/** Renames every link, then puts them in [MacLinks]' order. */
fun List<MacLink>.named(names: Map<String, String>): List<MacLink> =
    MacLinks.ordered(map { it.named(names) })
