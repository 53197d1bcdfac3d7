/*
 * Makes a media mirror forget a device and returns the Boolean that mirror.forget reports.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.media.application.MediaMirror

/** Forgets [device] in [mirror]. */
internal fun forgetMirror(
    mirror: MediaMirror,
    device: Fingerprint,
): Boolean {
    return mirror.forget(device)
}
