/*
 * Makes the Mac link service forget the link for a given Mac fingerprint.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.MacLinkService
import now.getlinked.link.domain.Fingerprint

private class MacAppForgetLink(

    private val service: MacLinkService,

    ) : (Fingerprint) -> Unit {

    override fun invoke(mac: Fingerprint) {
        service.forget(mac)
    }
}
