/*
 * Turns the link service's wired check into a predicate on a peer fingerprint.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Whether the link service reaches the peer over a wire. */
private class MacAppWired(private val app: MacApp) : (Fingerprint) -> Boolean {
    override fun invoke(peer: Fingerprint): Boolean = app.linkService.wired(peer)
}
