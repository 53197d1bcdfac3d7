/*
 * Finds a peer's name by scanning the current snapshot of account devices for the first one with
 * an equal fingerprint.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** The peer's device name from the account's devices, or null if it is not among them. */
internal class SharingHubDeviceName(
    private val app: MacApp,
) : (Fingerprint) -> String? {
    override fun invoke(peer: Fingerprint): String? = app.cloud.devices.devices.value.firstOrNull { it.fingerprint == peer }?.name
}
