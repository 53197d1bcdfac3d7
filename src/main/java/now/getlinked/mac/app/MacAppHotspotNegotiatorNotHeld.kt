/*
 * Returns true when the cloud's offers do not currently hold this fingerprint.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class MacAppHotspotNegotiatorNotHeld(

    private val app: MacApp,

    ) : (Fingerprint) -> Boolean {

    override fun invoke(fingerprint: Fingerprint): Boolean = !app.cloud.offers.isHeld(fingerprint)
}
