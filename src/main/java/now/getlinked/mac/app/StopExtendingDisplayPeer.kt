/*
 * Stops extending the display to a device only when the display's peer set already holds it, and
 * returns whether a stop was issued.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Stops extending the display to [device] when it is a display peer. True when it was. */
internal fun MacApp.stopExtendingDisplayPeer(device: Fingerprint): Boolean {
    val extending = link.display.peers.contains(device)
    if (extending) connection.stopExtending(device.value)
    return extending
}
