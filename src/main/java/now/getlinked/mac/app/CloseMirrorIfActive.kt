/*
 * Closes a device's mirror when an open mirror window belongs to it or the screen service is
 * watching it.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/**
 * Closes [device]'s mirror when a mirror window of it is open or its screen is being watched.
 * True when one was.
 */
internal fun MacApp.closeMirrorIfActive(device: Fingerprint): Boolean {
    val watching =
        mirrors.windows.value.any { it.fingerprint == device } ||
            link.screenService.watching.contains(device)
    // The flag alone decides whether mirrors.close runs, so a device with no mirror is left
    // untouched and false comes back.
    if (watching) mirrors.close(device)
    return watching
}
