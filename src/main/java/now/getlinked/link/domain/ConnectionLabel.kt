/*
 * Turns what is known about a peer's route, network and hotspot role into a label that pairs a
 * medium with a reach. It then derives the display icons from that pair. of labels a single peer,
 * and forPeers runs it over all connected peers. forPeers looks up routes and relays by the
 * fingerprint string, but networks and hotspots by the Fingerprint itself. away names the medium
 * for routes that leave the local network. icon and networkIcon are worked out again on every read
 * from the stored fields.
 */
package now.getlinked.link.domain

/** The icon for [medium]. */
fun getIcon(medium: ConnectionMedium): ConnectionIcon = when (medium) {
    ConnectionMedium.WiFi -> ConnectionIcon.WiFi
    // Hotspot and Ethernet share the Ip icon, so a label can't tell them apart by icon alone.
    ConnectionMedium.Hotspot -> ConnectionIcon.Ip
    ConnectionMedium.Cellular -> ConnectionIcon.Cellular
    ConnectionMedium.Ethernet -> ConnectionIcon.Ip
    ConnectionMedium.Usb -> ConnectionIcon.Usb
}

/**
 * The shape of one connection: what the bytes ride on ([medium]) and how the
 * peer is reached ([reach]), and the icon that follows from them.
 */
data class ConnectionLabel(
    /** The medium the connection rides on, or null when unknown. */
    val medium: ConnectionMedium?,

    /** How the peer is reached, or null when unknown. */
    val reach: ConnectionReach?,

    /** True when there is no connection; the icon then ignores medium and reach. */
    val offline: Boolean = false,

    /** Which relay carries the connection when [reach] is [ConnectionReach.Relay]; null otherwise. */
    val relay: RelayTransport? = null,
) {
    /** The icon, resolved from reach first and medium second. */
    val icon: ConnectionIcon
        get() {
            // offline overrides any medium or reach that is also set.
            if (offline) return ConnectionIcon.Offline

            return when (reach) {
                // With no reach, the medium alone picks the icon. ConnectionLabel(Cellular, null)
                // shows Cellular, and a label with neither value shows Offline.
                null -> medium?.let { getIcon(it) } ?: ConnectionIcon.Offline

                ConnectionReach.Local -> when (medium) {
                    ConnectionMedium.Usb -> ConnectionIcon.Usb
                    // Other local media use their own icon, Wi-Fi when unknown
                    else -> medium?.let { getIcon(it) } ?: ConnectionIcon.WiFi
                }

                // Direct, Remote and Relay take their icon from reach alone. The medium then shows
                // only through networkIcon.
                ConnectionReach.Direct -> ConnectionIcon.DirectWifi

                ConnectionReach.Remote -> ConnectionIcon.P2p

                ConnectionReach.Relay -> ConnectionIcon.Relay
            }
        }

    /**
     * The medium icon for the network corner. Set only for
     * [ConnectionReach.Remote] and [ConnectionReach.Relay] when the medium is
     * known; null when offline or for any other reach.
     */
    val networkIcon: ConnectionIcon?
        get() = if (offline || reach != ConnectionReach.Remote && reach != ConnectionReach.Relay) {
            // && binds tighter than ||, so the result is null when offline or when reach is
            // anything but Remote or Relay, a null reach included.
            null
        } else {
            // For example, a Relay label over Cellular puts the Cellular icon in the corner, and
            // an unknown medium leaves it null.
            medium?.let { getIcon(it) }
        }

    companion object {
        /** No connection. */
        val OFFLINE = ConnectionLabel(
            medium = null,
            reach = null,
            offline = true,
        )

        /**
         * The label for a peer reached by [route] over [network]. A non-null
         * [hotspot] marks a same-network connection as a hotspot; a joined
         * hotspot does the same away from the local network. Returns null when
         * the route is unknown and no medium can be named.
         */
        fun of(
            route: LinkRoute?,
            network: LinkNetwork?,
            hotspot: HotspotRole? = null,
            relay: RelayTransport? = null,
        ): ConnectionLabel? = when (route) {
            // This is the only branch that can return null. A null route on a Vpn network with no
            // hotspot names no medium, so no label is made, and forPeers drops that peer.
            null, LinkRoute.Unknown -> away(network, hotspot)?.let { ConnectionLabel(it, null) }
            // USB ignores both the network and the hotspot role.
            LinkRoute.Usb -> ConnectionLabel(ConnectionMedium.Usb, ConnectionReach.Local)
            LinkRoute.SameNetwork -> ConnectionLabel(
                medium = when {
                    // Any hotspot role, hosting or joined, makes a same-network link a Hotspot.
                    // Only then is Ethernet checked. Everything else, including a Vpn or null
                    // network, counts as Wi-Fi.
                    hotspot != null -> ConnectionMedium.Hotspot
                    network == LinkNetwork.Ethernet -> ConnectionMedium.Ethernet
                    else -> ConnectionMedium.WiFi
                },
                reach = ConnectionReach.Local,
            )
            // Nearby is always a direct Wi-Fi link, whatever the network.
            LinkRoute.Nearby -> ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Direct)
            // The reach stays Remote even when away gives no medium, so this branch never returns
            // null.
            LinkRoute.Internet -> ConnectionLabel(away(network, hotspot), ConnectionReach.Remote)
            // Only this route stores relay; every other route leaves it null.
            LinkRoute.Relayed -> ConnectionLabel(
                medium = away(network, hotspot),
                reach = ConnectionReach.Relay,
                relay = relay,
            )
        }

        /**
         * Labels for the connected peers, keyed by fingerprint. Peers without a
         * label are left out.
         */
        fun forPeers(
            connected: List<LinkPeer>,
            routes: Map<String, LinkRoute>,
            networks: Map<Fingerprint, LinkNetwork>,
            hotspots: Map<Fingerprint, HotspotRole> = emptyMap(),
            relays: Map<String, RelayTransport> = emptyMap(),
        ): Map<String, ConnectionLabel> =
            connected.mapNotNull { peer ->
                of(
                    route = routes[peer.fingerprint.value],
                    network = networks[peer.fingerprint],
                    hotspot = hotspots[peer.fingerprint],
                    relay = relays[peer.fingerprint.value],
                )?.let { peer.fingerprint.value to it }
            }.toMap()

        /**
         * Picks the medium for a link that leaves the local network.
         */
        private fun away(
            network: LinkNetwork?,
            hotspot: HotspotRole?,
        ): ConnectionMedium? = when {
            // A joined hotspot outranks the reported network, so Joined on Cellular gives Hotspot.
            // Any other role falls through to the network.
            hotspot == HotspotRole.Joined -> ConnectionMedium.Hotspot
            else -> when (network) {
                LinkNetwork.WiFi -> ConnectionMedium.WiFi
                LinkNetwork.Cellular -> ConnectionMedium.Cellular
                LinkNetwork.Ethernet -> ConnectionMedium.Ethernet
                // VPN and unknown networks name no medium
                LinkNetwork.Vpn, LinkNetwork.Unknown, null -> null
            }
        }
    }
}
