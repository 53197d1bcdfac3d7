/*
 * Asks for the Mac's camera grant before a device may watch this Mac's camera. A grant that can't
 * be read (no privacy reader, or an OS without one) lets the capture go on; a denied one stops it.
 */
package now.getlinked.mac.app

import now.getlinked.access.domain.MacPermission
import now.getlinked.mac.access.ports.MacPrivacy
import now.getlinked.mac.access.ports.PrivacyAccess

/** The camera grant: [ask] calls back only once the camera may be captured. */
class CaptureAccess(private val privacy: () -> MacPrivacy = { MacPrivacy.none }) {
    fun ask(granted: () -> Unit) {
        val grants = privacy()
        when (grants.read()[MacPermission.Camera]) {
            PrivacyAccess.Denied -> grants.allow(MacPermission.Camera)
            PrivacyAccess.NotAsked -> {
                grants.allow(MacPermission.Camera)
                if (grants.read()[MacPermission.Camera] == PrivacyAccess.Allowed) granted()
            }
            else -> granted()
        }
    }
}
