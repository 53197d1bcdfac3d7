/*
 * Delegates the name lookup for a fingerprint straight to MacApp.macName.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** The Mac's name for a fingerprint. */
internal class OtherMacName(
    private val macApp: MacApp,
) {
    operator fun invoke(mac: Fingerprint) = macApp.macName(mac)
}
