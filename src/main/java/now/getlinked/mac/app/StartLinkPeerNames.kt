/*
 * Maps peers to pairs of the peer and its display name, keeping the input order.
 */
package now.getlinked.mac.app

import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.presenters.named

// Pairs each peer with the name it is shown under.
internal class StartLinkPeerNames {
    /**
     * Only the map half of nicknames is passed to named, and the result has exactly one pair per
     * peer, so repeated peers give repeated pairs.
     */
    suspend operator fun invoke(
        peers: List<LinkPeer>,
        nicknames: Pair<Boolean, Map<String, String>>,
        snapshots: Map<Fingerprint, Map<FeatureId, PublishedState>>,
    ) = peers.map { it to it.named(nicknames.second).name }
}
