/*
 * Places a USB call to the device with true as the second argument and returns usb.call's result.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Calls [device] over USB. */
internal suspend fun MacApp.reachUsbDevice(device: Fingerprint): Boolean {
    return usb.call(device, true)
}
