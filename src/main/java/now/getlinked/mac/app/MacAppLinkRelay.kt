/*
 * Reads a Mac's current relay transport from the latest relay map; null if absent.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.RelayTransport

internal class MacAppLinkRelay(

    private val app: MacApp,

    ) : (Fingerprint) -> RelayTransport? {

    override fun invoke(mac: Fingerprint) = app.linkRoutes.relays.value[mac]
}
