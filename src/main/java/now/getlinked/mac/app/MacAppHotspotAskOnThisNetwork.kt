/*
 * Suspending check of whether a phone is on this network, answered by the app.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class MacAppHotspotAskOnThisNetwork(

    private val app: MacApp,

    ) : suspend (Fingerprint) -> Boolean {

    override suspend fun invoke(phone: Fingerprint): Boolean =
        app.onThisNetwork(phone)
}
