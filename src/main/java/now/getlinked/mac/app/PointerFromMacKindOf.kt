/*
 * Exposes the app's kindOf lookup as a plain function mapping a device fingerprint to its
 * DeviceKind.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.Fingerprint

private class PointerFromMacKindOf(private val app: MacApp) : (Fingerprint) -> DeviceKind {
    override fun invoke(it: Fingerprint) = app.kindOf(it)
}
