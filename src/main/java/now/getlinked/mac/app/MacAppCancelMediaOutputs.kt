/*
 * Adapts the app's link access to a plain function of a peer, so callers can drop Media Outputs
 * without holding the app.
 */
package now.getlinked.mac.app

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.link.domain.Fingerprint

/** Cancels the Media Outputs access held for a peer. */
private class MacAppCancelMediaOutputs(private val app: MacApp) : (Fingerprint) -> Unit {
    override fun invoke(peer: Fingerprint) { app.link.access.cancel(peer, DeviceFeature.MediaOutputs) }
}
