/*
 * Decides whether a device can be woken by giving WakeableDevices the current snapshot of linked
 * devices and of devices shared with this account.
 */
package now.getlinked.mac.app

import now.getlinked.devicesharing.application.WakeableDevices
import now.getlinked.link.domain.Fingerprint

/** True when [device] is reachable through the linked devices or the devices shared with us. */
internal fun MacApp.isDeviceWakeable(device: Fingerprint): Boolean {
    return WakeableDevices.reaches(
        device,
        cloud.devices.devices.value,
        cloud.deviceShares.shared.value,
    )
}
