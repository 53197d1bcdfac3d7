/*
 * Bundles the paired links, discovered peers and loading flag into one Triple, unchanged and in
 * that order, so they travel as a single value.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink

internal object LinksAndConnecting {

    suspend operator fun invoke(
        paired: List<MacLink>,
        discovered: List<LinkPeer>,
        loading: Boolean
    ): Triple<List<MacLink>, List<LinkPeer>, Boolean> = Triple(
        paired,
        discovered,
        loading
    )
}
