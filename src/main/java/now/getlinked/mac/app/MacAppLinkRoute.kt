/*
 * Reads a Mac's current route from the latest route map; null if absent.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute

internal class MacAppLinkRoute(

    private val app: MacApp,

    ) : (Fingerprint) -> LinkRoute? {

    override fun invoke(mac: Fingerprint) = app.linkRoutes.routes.value[mac]
}
