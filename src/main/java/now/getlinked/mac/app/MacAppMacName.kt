/*
 * Exposes the app's macName lookup as a function from fingerprint to name.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

private class MacAppMacName(private val app: MacApp) : (Fingerprint) -> String {
    override fun invoke(mac: Fingerprint): String = app.macName(mac)
}
