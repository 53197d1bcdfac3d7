/*
 * Decides whether an APK install is within reach on the account. It checks this device first, then
 * each device's reported install, its readiness and finally the stored installs map.
 */
package now.getlinked.remotecamera.domain

import now.getlinked.account.domain.AccountDevice
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.InstallType

object ApkOnAccount {
    // True when this device is an APK install, or some device on the account
    // is one or can take the Look APK.
    fun has(
        devices: List<AccountDevice>,
        lookReady: (Fingerprint) -> Boolean,
        installs: Map<String, String> = emptyMap(),
        here: InstallType? = null,
    ): Boolean {
        if (here == InstallType.Apk) return true
        return devices.any { device ->
            if (device.install == InstallType.Apk.wire) return@any true
            // A device other than a Mac counts once its Look feature is ready.
            if (device.kind != "mac" && lookReady(device.fingerprint)) return@any true
            // The stored install map is the last fallback and is keyed by the fingerprint string.
            // A device with no entry counts as no.
            installs[device.fingerprint.value] == InstallType.Apk.wire
        }
    }
}
