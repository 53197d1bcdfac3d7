/*
 * Whether other devices may drive this Mac: the Mac-wide switch and the per-device one.
 */
package now.getlinked.remote.ports

import now.getlinked.link.domain.LinkPeer

/** Who may control this Mac's pointer and keyboard. */
interface RemoteAccess {
    /** The Mac-wide switch for being controlled. */
    val macAllowed: Boolean

    /** Whether [peer] may control this Mac. */
    fun deviceAllowed(peer: LinkPeer): Boolean
}
