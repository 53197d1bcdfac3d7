/*
 * Tells peerLinks that a better route, LinkRoute.Nearby, has arrived for the peer.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute

internal class NearbyBetterRoute(private val app: MacApp) : (Fingerprint) -> Unit { override fun invoke(peer: Fingerprint) = app.peerLinks.betterRouteCame(peer, LinkRoute.Nearby) }
