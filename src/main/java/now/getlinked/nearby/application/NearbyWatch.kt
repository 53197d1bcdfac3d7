/*
 * Keeps the linked devices heard nearby over Bluetooth: when each was last heard and the address it
 * was heard at. A device heard anew is called (a connected one moves onto the nearby route), and
 * one off this network is handed on as unreached, for its hotspot. A device not heard again within
 * [forget] drops out.
 */
package now.getlinked.nearby.application

import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.NearbyPeer

class NearbyWatch(
    /** Each hearing: the device, and the address it was heard at when the radio tells one. */
    heard: Flow<Pair<Fingerprint, String?>>,
    private val scope: CoroutineScope,
    /** Whether the device was seen on this Mac's own network lately. */
    private val onThisLan: (Fingerprint) -> Boolean,
    /** Calls a device that came near, unless it is connected. */
    private val called: suspend (Fingerprint) -> Unit,
    /** A connected device came near: its session may move onto the nearby route. */
    private val betterRoute: (Fingerprint) -> Unit,
    /** A device came near that this network does not reach. */
    private val unreached: (Fingerprint) -> Unit,
    private val nowMs: () -> Long,
    private val log: (String) -> Unit = {},
    private val forget: Duration = 2.minutes,
) {
    private val peers = MutableStateFlow<Map<Fingerprint, NearbyPeer>>(emptyMap())
    private val addresses = ConcurrentHashMap<Fingerprint, String>()

    /** The devices heard nearby, with when each was last heard. */
    val near: StateFlow<Map<Fingerprint, NearbyPeer>> = peers.asStateFlow()

    init {
        scope.launch { heard.collect { (device, address) -> heard(device, address) } }
        scope.launch {
            while (isActive) {
                delay(forget / 4)
                val since = nowMs() - forget.inWholeMilliseconds
                peers.update { all -> all.filterValues { it.heardAtMs >= since } }
                addresses.keys.retainAll(peers.value.keys)
            }
        }
    }

    /** The address [device] was last heard at, while it is near. */
    fun addressOf(device: Fingerprint): String? = addresses[device]?.takeIf { device in peers.value }

    private fun heard(device: Fingerprint, address: String?) {
        if (address != null) addresses[device] = address
        val before = peers.value
        peers.update { it + (device to NearbyPeer(device, nowMs())) }
        if (device in before) return
        log("Nearby: $device is near")
        betterRoute(device)
        scope.launch { called(device) }
        if (!onThisLan(device)) unreached(device)
    }
}
