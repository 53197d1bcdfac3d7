/*
 * Ends browsing of a Mac when the browse client's state names it, cancelling the client before
 * closing the browse view.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Closes the browse window when [mac] is the one being browsed. */
internal fun MacApp.closeBrowseFor(mac: Fingerprint): Boolean {
    // A null state means nothing is being browsed, so the answer is false.
    val state = browseClient.state.value ?: return false
    val browsingIt = state.mac == mac
    if (browsingIt) {
        browseClient.cancel()
        closeBrowse()
    }
    return browsingIt
}
