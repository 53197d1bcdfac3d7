/*
 * Dials a link connection through MacApp's link hub and suspends until a LinkSession comes back.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.LinkSession
import now.getlinked.link.ports.LinkConnection

class PeerLinksDial(private val macApp: MacApp) {
    suspend operator fun invoke(connection: LinkConnection): LinkSession? = macApp.linkHub.dial(connection)
}
