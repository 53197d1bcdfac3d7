/*
 * Works as a fire-and-forget callback: invoke returns at once, and the allow call later runs in a
 * coroutine with only the fingerprint's raw value.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint

/** Allows a device without a PIN, launched on the app's scope. */
internal class SettingsDeviceAction(
    private val app: MacApp,
) : (Fingerprint) -> Unit {
    override fun invoke(device: Fingerprint) {
        app.scope.launch { app.allowWithoutPin(device) }
    }
}
