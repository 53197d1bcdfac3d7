/*
 * Exposes MacApp's device-kind lookup as a function from fingerprint to kind.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.Fingerprint

internal class RemoteHostKindOf(private val macApp: MacApp) : (Fingerprint) -> DeviceKind {
    override fun invoke(fingerprint: Fingerprint): DeviceKind = macApp.kindOf(fingerprint)
}
