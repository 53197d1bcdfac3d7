/*
 * Starts a cloud connection to the device in the app's scope and returns at once without waiting
 * for it.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint

internal class ShareReachConnect(private val app: MacApp) : (Fingerprint) -> Unit {
    override fun invoke(device: Fingerprint) {
        app.scope.launch { app.cloud.connect(device) }
    }
}
