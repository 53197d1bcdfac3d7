package now.getlinked.mac.link.presenters

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.ports.LinkChannel

/** The route each connected device's link takes, and the relay's transport where it goes through one, as last looked up. */
class LinkRoutes(private val link: LinkChannel) {
    private val mutableRoutes = MutableStateFlow<Map<Fingerprint, LinkRoute>>(emptyMap())
    val routes: StateFlow<Map<Fingerprint, LinkRoute>> = mutableRoutes.asStateFlow()

    private val mutableRelays = MutableStateFlow<Map<Fingerprint, RelayTransport>>(emptyMap())
    val relays: StateFlow<Map<Fingerprint, RelayTransport>> = mutableRelays.asStateFlow()

    /** Reads every connected device's path now; a device whose path can't be read is left out. */
    suspend fun look() {
        val paths = link.connected.value.mapNotNull { peer -> link.pathStats(peer.fingerprint)?.let { peer.fingerprint to it } }.toMap()
        mutableRoutes.value = paths.mapValues { it.value.route }
        mutableRelays.value = paths.mapNotNull { (peer, path) -> path.relay?.let { peer to it } }.toMap()
    }
}
