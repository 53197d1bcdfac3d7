/*
 * Whether extending the display is offered over the route a Mac is reached on.
 */
package now.getlinked.display.domain

import now.getlinked.link.domain.LinkRoute

/** Extending works fully, or only in the reduced form a relayed route allows. */
enum class ExtendAvailability {
    Available,
    Relayed;

    companion object {
        /** Relayed over a relay; any other route, or none known, is available. */
        fun of(route: LinkRoute?): ExtendAvailability =
            if (route == LinkRoute.Relayed) Relayed else Available
    }
}
