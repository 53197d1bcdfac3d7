/*
 * Queries MacApp's peer auto-connect on each call, so the answer follows its current wants for
 * that fingerprint.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Whether the auto-connect still wants the peer. */
internal class PeerLinksWants(
    private val macApp: MacApp,
) {
    operator fun invoke(fingerprint: Fingerprint) = macApp.peerAuto.wants(fingerprint)
}
