/*
 * Reports a changed route for a peer to the link hub.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute

internal class RouteSwitchAction(private val macApp: MacApp) {
    /** Refreshes the routes, then tells the hub the path to [peer] changed, with its relay if any. */
    suspend operator fun invoke(peer: String, route: LinkRoute) {
        // This runs before relays is read on the next line, so that lookup comes after look() has
        // run.
        macApp.linkRoutes.look()
        macApp.linkHub.pathChanged(Fingerprint(peer), route, macApp.linkRoutes.relays.value[Fingerprint(peer)])
    }
}
