/*
 * Binds NearbyWatch.addressOf to a watcher as a function from a fingerprint to an optional address
 * string.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.application.NearbyWatch

class NearbyAddressOf(private val receiver: NearbyWatch) : (Fingerprint) -> String? {
    /**
     * The superclass stores the receiver untyped, hence the cast back to NearbyWatch.
     */
    override fun invoke(p1: Fingerprint) = receiver.addressOf(p1)
}
