/*
 * Passes a phone fingerprint to the app cloud's nearby call.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint

internal class MacAppHotspotAskNearby(

    private val app: MacApp,

    ) : (Fingerprint) -> Unit {

    override fun invoke(phone: Fingerprint) {
        app.scope.launch { app.cloud.nearby(phone) }
    }
}
