/*
 * Starts hotspot negotiation in the app scope without blocking the caller; the Mac fingerprint
 * argument is ignored.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.launch

import now.getlinked.link.domain.Fingerprint

private class MacAppHotspotNegotiatorLaunch(

    private val app: MacApp,

    ) : (Fingerprint) -> Unit {

    override fun invoke(mac: Fingerprint) {
        app.scope.launch { hotspotNegotiatorLaunch(app) }
    }
}
