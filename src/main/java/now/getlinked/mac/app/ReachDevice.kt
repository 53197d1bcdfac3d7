/*
 * Tries a cloud connection to the device and returns the Boolean that cloud.connect yields.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Connects to [device] through the cloud. */
internal suspend fun MacApp.reachDevice(device: Fingerprint): Boolean {
    return cloud.connect(device)
}
