/*
 * A linked peer and whether it is connected now.
 */
package now.getlinked.link.domain

data class LinkedPeer(val peer: LinkPeer, val connected: Boolean)
