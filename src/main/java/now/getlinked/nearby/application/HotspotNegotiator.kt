/*
 * Joins a nearby phone's hotspot when nothing else reaches it, and keeps the direct network each
 * phone is reached over. One join runs per phone at a time; a phone held off is not joined. run()
 * follows the radio, so a hotspot left is forgotten.
 */
package now.getlinked.nearby.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.nearby.ports.HotspotRadio

class HotspotNegotiator(
    private val radio: HotspotRadio,
    /** Whether [Fingerprint] may be joined now (not held off). */
    private val mayJoin: (Fingerprint) -> Boolean,
    /** The phone's hotspot was joined: it is called over it. */
    private val joined: (Fingerprint) -> Unit,
    private val scope: CoroutineScope,
    private val log: (String) -> Unit = {},
) {
    private val mutableNetworks = MutableStateFlow<Map<Fingerprint, DirectNetwork>>(emptyMap())
    private val joining = MutableStateFlow<Set<Fingerprint>>(emptySet())

    /** The hotspots joined, by phone. */
    val networks: StateFlow<Map<Fingerprint, DirectNetwork>> = mutableNetworks.asStateFlow()

    /** The direct network [phone] is reached over, or null. */
    fun network(phone: Fingerprint): DirectNetwork? = mutableNetworks.value[phone]

    /** Nothing else reaches [phone]: its hotspot is joined, unless it is held off or joined already. */
    fun unreached(phone: Fingerprint) {
        if (!mayJoin(phone) || phone in mutableNetworks.value) return
        if (phone in joining.getAndUpdate { it + phone }) return
        scope.launch {
            val network = try {
                radio.join(phone)
            } finally {
                joining.update { it - phone }
            }
            if (network == null) {
                log("Hotspot: $phone's hotspot could not be joined")
                return@launch
            }
            log("Hotspot: joined $phone's hotspot")
            mutableNetworks.update { it + (phone to network) }
            joined(phone)
        }
    }

    /** Follows the radio: a hotspot left is forgotten. */
    suspend fun run() {
        radio.left.collect { phone -> mutableNetworks.update { it - phone } }
    }
}
