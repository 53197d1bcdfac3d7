/*
 * Moves the link to a peer onto the current network after a network change, passing moveOnto no
 * earlier path.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint

/**
 * Move the link to [to] onto the network this device changed to; no earlier path is passed.
 */
internal suspend fun moveOntoAfterNetworkChange(peerLinks: PeerLinks, to: Fingerprint) {
  peerLinks.moveOnto(to, null)
}
