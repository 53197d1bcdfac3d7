/*
 * Looks up a device's last-seen time in the current snapshot of account devices, taking the first
 * fingerprint match.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.Fingerprint

// Last-seen time of the account device with this fingerprint, or null if none matches.
internal class LastSeenOf(private val macCloud: MacCloud) : (Fingerprint) -> Long? {
    override fun invoke(device: Fingerprint): Long? =
        macCloud.devices.devices.value.firstOrNull { it.fingerprint == device }?.lastSeenMs
}
