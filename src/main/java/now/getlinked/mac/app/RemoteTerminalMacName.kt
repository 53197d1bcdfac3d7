/*
 * Exposes MacApp's peer naming as a function from fingerprint to name.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** The name this Mac uses for the peer. */
internal class RemoteTerminalMacName(private val macApp: MacApp) : (Fingerprint) -> String {
    override fun invoke(fingerprint: Fingerprint): String = macApp.macName(fingerprint)
}
