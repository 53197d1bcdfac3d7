/*
 * Picks the screen-sharing session's longest picture side, bitrate and frame rate from the route a
 * connection takes. The two-argument forRoute maps each route to fixed values. Relayed routes are
 * held to the relay limits, and TCP or TLS relays also get a lower frame rate. The choice-taking
 * overloads start from that automatic session and pass it through chosen, which replaces whatever
 * the user's choice sets. On a relayed route, chosen clamps size and bitrate again, so a choice
 * cannot lift them past the relay caps.
 */
package now.getlinked.screen.domain

import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.RelayTransport

/**
 * The picture a connection is allowed, from what the link can carry.
 */
object ScreenQuality {

    /**
     * 2 Mbps, which also serves as the relay bitrate ceiling.
     */
    const val MIN_BITRATE = 2_000_000

    /** Longest picture side on a relayed link. */
    const val RELAY_MAX_SIZE = 1280

    /** Highest bitrate on a relayed link. */
    const val RELAY_MAX_BITRATE = MIN_BITRATE

    const val MIRROR_KEY_FRAME_SECONDS = 10

    /** Frame rate on a TCP or TLS relay. */
    const val SLOW_RELAY_FPS = 24

    const val FULL_SIZE = 7680

    /**
     * Turns megabits per second into bits per second, so 4 * MBPS is 4,000,000.
     */
    private const val MBPS = 1_000_000

    /** The automatic session for a route. */
    fun forRoute(route: LinkRoute?): ScreenMessage.Start = forRoute(route, relay = null)

    /**
     * Only the Relayed branch reads relay, and a null relay there gets 30 fps.
     */
    fun forRoute(
        route: LinkRoute?,
        relay: RelayTransport?,
    ): ScreenMessage.Start =
        when (route) {
            // Route not known: the session's own defaults.
            null, LinkRoute.Unknown -> ScreenMessage.Start()
            LinkRoute.Usb -> ScreenMessage.Start(maxSize = 2560, bitrate = 24 * MBPS, fps = 60)
            LinkRoute.SameNetwork -> ScreenMessage.Start(maxSize = 2560, bitrate = 16 * MBPS, fps = 60)
            LinkRoute.Nearby -> ScreenMessage.Start(maxSize = 2560, bitrate = 12 * MBPS, fps = 60)
            LinkRoute.Internet -> ScreenMessage.Start(maxSize = 1600, bitrate = 4 * MBPS, fps = 30)
            // The smallest picture: every frame passes through the relay.
            LinkRoute.Relayed -> {
                // Only Tcp and Tls drop to 24 fps; any other transport, or none, keeps 30.
                if (relay == RelayTransport.Tcp || relay == RelayTransport.Tls) {
                    // Same frame, lower frame rate.
                    ScreenMessage.Start(maxSize = RELAY_MAX_SIZE, bitrate = RELAY_MAX_BITRATE, fps = SLOW_RELAY_FPS)
                } else {
                    ScreenMessage.Start(maxSize = RELAY_MAX_SIZE, bitrate = RELAY_MAX_BITRATE, fps = 30)
                }
            }
        }

    /**
     * What actually gets offered: the route's automatic session with the user's [choice] applied.
     */
    fun forRoute(
        route: LinkRoute?,
        choice: PictureChoice,
        relay: RelayTransport? = null,
    ): ScreenMessage.Start = chosen(forRoute(route, relay), choice, route)

    /** The same, taking the choice from [quality] for the route's band. */
    fun forRoute(
        route: LinkRoute?,
        quality: PictureQuality,
        relay: RelayTransport? = null,
    ): ScreenMessage.Start = forRoute(route, quality.choiceFor(PictureRoute.of(route)), relay)

    /** [choice] laid over [auto]; a relayed route stays within the relay limits. */
    fun chosen(
        auto: ScreenMessage.Start,
        choice: PictureChoice,
        route: LinkRoute?,
    ): ScreenMessage.Start {
        // Each null part of the choice keeps the automatic value, and a chosen mbps of 8 becomes
        // 8,000,000 bits per second.
        val asked =
            auto.copy(
                maxSize = choice.size.px ?: auto.maxSize,
                bitrate = choice.mbps?.let { it * MBPS } ?: auto.bitrate,
                fps = choice.fps.value ?: auto.fps,
            )
        // Other routes take the choice as asked, even above the automatic values, and fps is never
        // clamped, even on a relay; a relayed choice of 2560 and 10 Mbps comes back as 1280 and
        // 2,000,000.
        if (route != LinkRoute.Relayed) return asked
        return asked.copy(
            maxSize = minOf(asked.maxSize, RELAY_MAX_SIZE),
            bitrate = minOf(asked.bitrate, RELAY_MAX_BITRATE),
        )
    }

    /** The automatic session for the band's usual route. */
    fun auto(route: PictureRoute): ScreenMessage.Start = forRoute(route.usual)
}
