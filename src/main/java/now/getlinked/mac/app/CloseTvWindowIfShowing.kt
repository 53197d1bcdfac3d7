/*
 * Closes the TV remote window only when the device it currently shows equals the given one, and
 * reports whether it closed.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Closes the TV window when it shows [device]. True when a window closed. */
internal fun MacApp.closeTvWindowIfShowing(device: Fingerprint): Boolean {
    val open = tvRemote.window.value == device
    if (open) tvRemote.closeWindow()
    return open
}
