/*
 * Answers the device kind of a Mac fingerprint by asking the app.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.Fingerprint

private class MacAppInputModeKind(

    private val app: MacApp,

    ) : (Fingerprint) -> DeviceKind {

    override fun invoke(mac: Fingerprint): DeviceKind = app.kindOf(mac)
}
