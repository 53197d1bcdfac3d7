/*
 * Tears down a remote terminal session when the client's current state names the given Mac, and
 * returns whether it did.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Closes both halves of the terminal when [mac] is the one this client holds. */
internal fun MacApp.closeRemoteTerminalFor(mac: Fingerprint): Boolean {
    val viewingIt = remoteTerminal.client.state.value.mac == mac
    if (viewingIt) {
        // The terminal and its window are closed together in the same branch.
        remoteTerminal.close()
        remoteTerminalWindow.close()
    }
    return viewingIt
}
