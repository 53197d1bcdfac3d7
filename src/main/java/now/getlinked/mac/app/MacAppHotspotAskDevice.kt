/*
 * Reports a phone fingerprint as unreached to the app's hotspot negotiator.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class MacAppHotspotAskDevice(

    private val app: MacApp,

    ) : (Fingerprint) -> Unit {

    override fun invoke(phone: Fingerprint) {
        app.hotspotNegotiator.unreached(phone)
    }
}
