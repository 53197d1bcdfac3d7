/*
 * This device's Wi-Fi radio as the hotspot negotiator uses it: join a nearby phone's hotspot, and
 * tell when a joined hotspot was left.
 */
package now.getlinked.nearby.ports

import kotlinx.coroutines.flow.Flow

import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.DirectNetwork

interface HotspotRadio {
    /** Joins [phone]'s hotspot: the network joined, or null when it could not be joined. */
    suspend fun join(phone: Fingerprint): DirectNetwork?

    /** The phones whose hotspot this device left. */
    val left: Flow<Fingerprint>
}
