/*
 * Tells each connected peer which network this device is on, and keeps what the peers tell:
 * their network, their hotspot role and their Wi-Fi's name.
 */
package now.getlinked.stats.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.HotspotRole
import now.getlinked.link.domain.LinkNetwork
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.stats.domain.NetworkMessages
import now.getlinked.stats.domain.NetworkState

class NetworkSync(private val link: LinkChannel) {
    private var own: LinkNetwork = LinkNetwork.Unknown
    private val lastSent = mutableMapOf<Fingerprint, LinkNetwork>()
    private val mutablePeers = MutableStateFlow<Map<Fingerprint, LinkNetwork>>(emptyMap())
    private val mutableHotspots = MutableStateFlow<Map<Fingerprint, HotspotRole>>(emptyMap())
    private val mutableNames = MutableStateFlow<Map<Fingerprint, String>>(emptyMap())

    /** Each peer's network. */
    val peers: StateFlow<Map<Fingerprint, LinkNetwork>> = mutablePeers.asStateFlow()

    /** The peers that host or joined a hotspot. */
    val hotspots: StateFlow<Map<Fingerprint, HotspotRole>> = mutableHotspots.asStateFlow()

    /** The Wi-Fi each peer is on, by name. */
    val names: StateFlow<Map<Fingerprint, String>> = mutableNames.asStateFlow()

    private val registrations = listOf(
        link.handle(NetworkMessages) { peer, state ->
            val fingerprint = peer.fingerprint
            mutablePeers.update { it + (fingerprint to state.linkNetwork) }
            mutableHotspots.update { map -> state.hotspotRole?.let { map + (fingerprint to it) } ?: (map - fingerprint) }
            mutableNames.update { map -> state.wifi?.let { map + (fingerprint to it) } ?: (map - fingerprint) }
        },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                synchronized(lastSent) { lastSent.remove(peer.fingerprint) }
                send(peer.fingerprint)
            }

            override fun closed(peer: LinkPeer) {
                synchronized(lastSent) { lastSent.remove(peer.fingerprint) }
                mutablePeers.update { it - peer.fingerprint }
                mutableHotspots.update { it - peer.fingerprint }
                mutableNames.update { it - peer.fingerprint }
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh) opened(peer)
            }
        }),
    )

    /** This device's network now; peers are told when it changed. */
    fun update(network: LinkNetwork) {
        own = network
        link.connected.value.forEach { send(it.fingerprint) }
    }

    fun close() {
        registrations.forEach { it.cancel() }
    }

    private fun send(peer: Fingerprint) {
        val network = own
        if (synchronized(lastSent) { lastSent[peer] == network }) return
        if (link.send(peer, NetworkMessages, NetworkState(network.name))) synchronized(lastSent) { lastSent[peer] = network }
    }
}
