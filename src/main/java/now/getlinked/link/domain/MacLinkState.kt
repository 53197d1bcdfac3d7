/*
 * Where this device's link to one Mac stands.
 */
package now.getlinked.link.domain

sealed interface MacLinkState {
    data object Idle : MacLinkState
    data object Searching : MacLinkState
    data object Unreachable : MacLinkState

    /** Linked; [mac] is the peer as its handshake named it. */
    data class Connected(val mac: LinkPeer) : MacLinkState

    /** Not dialling now; [away] says why the Mac is not taking links, when known. */
    data class Waiting(val away: MacAway? = null) : MacLinkState

    data class Failed(val reason: String) : MacLinkState
}
