/*
 * When invoked with a peer, it calls the app's stopRing for that peer.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class StopDeviceRing(private val app: MacApp) : (Fingerprint) -> Unit { override fun invoke(peer: Fingerprint) = app.stopRing(peer) }
