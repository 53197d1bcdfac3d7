package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint

/**
 * Dial [to] for [entry]; [mac] is passed on to the dial.
 */
internal suspend fun reachEntry(peerLinks: PeerLinks, to: Fingerprint, mac: Boolean, entry: PeerLinks.Dial): PeerLinks.Outcome =
  peerLinks.dialTo(to, mac, entry)
