/*
 * Looking for the account's devices nearby, without the internet: the search's progress and the
 * device chosen to connect to.
 */
package now.getlinked.offline.domain

import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.NearbyAccess

/** Where a search for nearby devices stands. */
sealed interface NearbySearch {
    /** Listening for devices nearby. */
    data object Searching : NearbySearch

    /** The search can't run until [access] is fixed (Bluetooth off, not allowed, blocked). */
    data class NeedsAccess(val access: NearbyAccess) : NearbySearch

    /** The devices heard nearby so far, first heard first; empty when the search heard none. */
    data class Found(val peers: List<Fingerprint>) : NearbySearch
}

/** The nearby part of the offline home: the [search], and the device [chosen] to connect to. */
data class OfflineNearby(
    val search: NearbySearch,
    val chosen: Fingerprint? = null,
)
