/*
 * A hold on a peer's link: while held the link is kept up; release lets it go.
 */
package now.getlinked.link.domain

interface LinkLease {
    val peer: LinkPeer

    fun release()
}
