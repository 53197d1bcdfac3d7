/*
 * Packs neighbor sightings keyed by fingerprint, the direct string set and the string-keyed
 * DirectNetwork map into one Triple. Each argument reference is passed through untouched, in the
 * given order.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.presence.domain.Seen

internal object SeenNearbyDirect {

    suspend operator fun invoke(
        neighbors: Map<Fingerprint, Seen>,
        direct: Set<String>,
        addresses: Map<String, DirectNetwork>
    ): Triple<Map<Fingerprint, Seen>, Set<String>, Map<String, DirectNetwork>> =
        Triple(
            neighbors,
            direct,
            addresses
        )
}
