/*
 * Callback that asks the app to offer its hotspot to a phone.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class MacAppHotspotAskOfferHotspot(

    private val app: MacApp,

    ) : (Fingerprint) -> Unit {

    override fun invoke(phone: Fingerprint) {
        app.offerHotspot(phone)
    }
}
