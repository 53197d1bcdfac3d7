/*
 * Which devices this side may wake: the account's own, and the devices other accounts share with it.
 */
package now.getlinked.devicesharing.application

import now.getlinked.account.domain.AccountDevice
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.link.domain.Fingerprint

object WakeableDevices {
    /** True when [device] is one of the account's [devices] or shared with it in [shared]. */
    fun reaches(device: Fingerprint, devices: List<AccountDevice>, shared: List<DeviceShare>): Boolean =
        devices.any { it.fingerprint == device } || shared.any { it.device == device }
}
