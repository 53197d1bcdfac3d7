/*
 * Nests two Triples into one Pair without reading or changing them. Their element types match the
 * results of LinksAndConnecting and SeenNearbyDirect.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.presence.domain.Seen

internal object LinksAndAround {

    /**
     * The first parameter holds the link lists and loading flag, and the second holds the presence
     * and network maps. The two types differ, so swapping the arguments would not compile.
     */
    suspend operator fun invoke(
        first: Triple<List<MacLink>, List<LinkPeer>, Boolean>,
        second: Triple<Map<Fingerprint, Seen>, Set<String>, Map<String, DirectNetwork>>
    ): Pair<Triple<List<MacLink>, List<LinkPeer>, Boolean>, Triple<Map<Fingerprint, Seen>, Set<String>, Map<String, DirectNetwork>>> =
        Pair(
            first,
            second
        )
}
