/*
 * Combines a fingerprint-to-Int map, a Pair shaped like RoutesAndMending's result and a
 * nullable fingerprint into one Triple. No element is checked or altered.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute

internal object PinsRoutesPromoted {

    suspend operator fun invoke(
        peers: Map<Fingerprint, Int>,
        incoming: Pair<Map<String, LinkRoute>, Set<String>>,
        signal: Fingerprint?
    ): Triple<Map<Fingerprint, Int>, Pair<Map<String, LinkRoute>, Set<String>>, Fingerprint?> =
        Triple(
            peers,
            incoming,
            signal
        )
}
