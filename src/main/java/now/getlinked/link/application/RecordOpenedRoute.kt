/*
 * Waits for the route to settle, then stores the peer's current path route in openedOver, paired
 * with the network.
 */
package now.getlinked.link.application

import kotlinx.coroutines.delay
import now.getlinked.link.domain.LinkPeer

/**
 * After [PeerLinks.ROUTE_SETTLES], record the route the path to [peer] rides. Recorded only while this is
 * still the route we opened over for the same [network]; otherwise the stale observation is dropped.
 */
internal suspend fun PeerLinks.recordOpenedRoute(
    peer: LinkPeer,
    network: String,
) {
    delay(PeerLinks.ROUTE_SETTLES)
    val route = link.pathStats(peer.fingerprint)?.route
    // The network check runs after the delay, and a null route is still stored when it matches.
    if (openedOver[peer.fingerprint]?.second == network) {
        openedOver[peer.fingerprint] = route to network
    }
}
