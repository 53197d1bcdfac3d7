/*
 * Launches a coroutine on app.scope, so invoke returns before act runs inside peerUse.use for the
 * device.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.launch

import now.getlinked.link.domain.Fingerprint

/* Runs the menu action while the peer is held in use. */
internal class RunWhileDeviceInUse(private val app: MacApp) : (Fingerprint, () -> Unit) -> Unit {
    override fun invoke(device: Fingerprint, act: () -> Unit) {
        app.scope.launch { app.peerUse.use(device) { act() } }
    }
}
