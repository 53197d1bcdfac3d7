/*
 * Answers whether a peer has been seen on this LAN by passing it to LanSightings.onThisLan.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.LanSightings
import now.getlinked.link.domain.Fingerprint

// Uses the default time window of onThisLan.
internal class NearbyOnThisLan(private val sightings: LanSightings) : (Fingerprint) -> Boolean {
    override fun invoke(peer: Fingerprint): Boolean = sightings.onThisLan(peer)
}
