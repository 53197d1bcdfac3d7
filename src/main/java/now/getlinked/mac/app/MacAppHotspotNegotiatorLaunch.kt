/*
 * Starts hotspot negotiation in the app scope without blocking the caller; the Mac fingerprint
 * argument is ignored.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.launch

import now.getlinked.link.domain.Fingerprint

internal class MacAppHotspotNegotiatorLaunch(

    private val app: MacApp,

    ) : (Fingerprint) -> Unit {

    override fun invoke(mac: Fingerprint) {
        app.scope.launch { hotspotNegotiatorLaunch(app) }
    }
}

/** Runs the app's hotspot negotiator: the hotspots it joined are followed until the app ends. */
internal suspend fun hotspotNegotiatorLaunch(app: MacApp) = app.hotspotNegotiator.run()
