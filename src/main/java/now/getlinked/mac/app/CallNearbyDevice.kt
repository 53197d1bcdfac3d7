/*
 * A suspending callback that hands the peer to app.cloud.nearby and returns when that call
 * returns.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class CallNearbyDevice(private val app: MacApp) : suspend (Fingerprint) -> Unit {
    override suspend fun invoke(peer: Fingerprint) {
        app.cloud.nearby(peer)
    }
}
