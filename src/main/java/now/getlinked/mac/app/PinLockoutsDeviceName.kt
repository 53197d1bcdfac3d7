/*
 * Exposes the app's deviceName lookup as a plain function from fingerprint to display name.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

private class PinLockoutsDeviceName(private val app: MacApp) : (Fingerprint) -> String {
    override fun invoke(it: Fingerprint) = app.deviceName(it)
}
