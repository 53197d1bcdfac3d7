/*
 * Closes the other-Mac remote viewer only when its client targets the given Mac, and returns
 * whether it closed.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Closes the other-Mac viewer when it targets [mac]. True when it did. */
internal fun MacApp.closeOtherMacRemoteFor(mac: Fingerprint): Boolean {
    val viewingIt = otherMacRemote.client.target == mac
    if (viewingIt) otherMacRemote.close()
    return viewingIt
}
