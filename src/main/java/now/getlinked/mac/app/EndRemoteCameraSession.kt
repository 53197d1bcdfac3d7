/*
 * Ends a remote camera viewer's session with a device through the endWith extension from the
 * features package and passes its Boolean result back.
 */
package now.getlinked.mac.app

import now.getlinked.features.application.endWith
import now.getlinked.link.domain.Fingerprint
import now.getlinked.remotecamera.application.RemoteCameraViewer

/** Ends [viewer]'s session with [device]. */
internal fun endRemoteCameraSession(
    viewer: RemoteCameraViewer,
    device: Fingerprint,
): Boolean {
    return viewer.endWith(device)
}
