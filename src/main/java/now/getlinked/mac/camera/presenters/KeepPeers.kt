package now.getlinked.mac.camera.presenters

import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

// Combines the peers with the published feature states; only the peers are kept.
internal suspend fun keepPeers(peers: List<LinkPeer>,
                               published: Map<Fingerprint, Map<FeatureId, PublishedState>>): List<LinkPeer> =
    peers
