/*
 * Ranks routes from best to worst (USB, same network, nearby, internet, relay) and derives what a
 * reconnect tries and whether a route is worth moving to.
 */
package now.getlinked.link.domain

object RoutePriority {
    /** Which rungs of the ladder may be tried: the local network, direct internet, the relay. */
    data class Rungs(val lan: Boolean, val direct: Boolean, val relay: Boolean = true)

    private val ORDER = listOf(LinkRoute.Usb, LinkRoute.SameNetwork, LinkRoute.Nearby, LinkRoute.Internet, LinkRoute.Relayed)

    private fun rank(route: LinkRoute?): Int = ORDER.indexOf(route).let { if (it < 0) ORDER.size else it }

    /** Routes that stay on this device's own networks. */
    fun isLocal(route: LinkRoute?): Boolean =
        route == LinkRoute.Usb || route == LinkRoute.SameNetwork || route == LinkRoute.Nearby

    /** Whether [route] ranks above [than]; anything known beats an unknown route. */
    fun better(route: LinkRoute, than: LinkRoute?): Boolean = rank(route) < rank(than)

    private fun allowed(route: LinkRoute, rungs: Rungs): Boolean = when (route) {
        LinkRoute.Usb, LinkRoute.SameNetwork, LinkRoute.Nearby -> rungs.lan
        LinkRoute.Internet -> rungs.direct
        LinkRoute.Relayed -> rungs.relay
        LinkRoute.Unknown -> false
    }

    /** The best of [offered] that [rungs] allow and that beats [current], or null. */
    fun upgrade(current: LinkRoute?, offered: Set<LinkRoute>, rungs: Rungs): LinkRoute? =
        offered.filter { allowed(it, rungs) && better(it, current) }.minByOrNull(::rank)

    /**
     * The routes a reconnect tries, in order: the local network when [lan] is allowed, then the
     * internet, then the relay, each only when [rungs] allow it. A link that was relayed starts at
     * the relay again, as a direct path was not found before.
     */
    fun reconnect(previous: LinkRoute?, lan: Boolean, rungs: Rungs): List<LinkRoute> {
        val ladder = listOfNotNull(
            LinkRoute.SameNetwork.takeIf { lan && rungs.lan },
            LinkRoute.Internet.takeIf { rungs.direct },
            LinkRoute.Relayed.takeIf { rungs.relay },
        )
        return if (previous == LinkRoute.Relayed && rungs.relay) listOf(LinkRoute.Relayed) + (ladder - LinkRoute.Relayed) else ladder
    }
}
