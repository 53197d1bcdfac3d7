/*
 * Spots the peers whose known route just changed, and the icon a switch shows.
 */
package now.getlinked.link.domain

object RouteSwitch {
    /** Peers of [current] whose known route differs from the one in [previous], with the new route. */
    fun moves(previous: Map<String, LinkRoute>, current: Map<String, LinkRoute>): Map<String, LinkRoute> =
        current.filter { (peer, route) ->
            route != LinkRoute.Unknown && previous[peer].let { it != null && it != route }
        }

    /** The icon of a switch to [route], or null for an unknown route. */
    fun icon(route: LinkRoute): ConnectionIcon? = when (route) {
        LinkRoute.Usb -> ConnectionIcon.Usb
        LinkRoute.SameNetwork -> ConnectionIcon.WiFi
        LinkRoute.Nearby -> ConnectionIcon.DirectWifi
        LinkRoute.Internet -> ConnectionIcon.P2p
        LinkRoute.Relayed -> ConnectionIcon.Relay
        LinkRoute.Unknown -> null
    }
}
