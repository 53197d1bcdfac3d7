package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

/** True when one of [peers] has the fingerprint [to]. */
internal fun openedTo(peers: List<LinkPeer>, to: Fingerprint): Boolean =
  peers.any { it.fingerprint == to }
