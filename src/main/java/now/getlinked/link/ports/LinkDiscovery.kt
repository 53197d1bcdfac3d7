/*
 * Reports reachable fingerprints and, optionally, a away state for each.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.MacAway

/** What's reachable right now. [macs] lists the reachable fingerprints; [away] maps fingerprints
 *  to their [MacAway] state, empty by default. */
interface LinkDiscovery {
    suspend fun macs(): List<Fingerprint>
    suspend fun away(): Map<Fingerprint, MacAway> = emptyMap()

    /**
     * Fetches the whole map on every call, so overriding the no-argument away is enough; absent
     * fingerprints yield null.
     */
    suspend fun away(mac: Fingerprint): MacAway? = away()[mac]
}
