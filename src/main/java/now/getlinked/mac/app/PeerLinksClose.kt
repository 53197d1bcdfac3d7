/*
 * Binds MacLinkService.close to a service as a two-argument function.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.MacLinkService
import now.getlinked.link.domain.Fingerprint

/**
 * The arity of 2 matches the fingerprint and the string that close takes, both passed through in
 * order.
 */
class PeerLinksClose(private val receiver: MacLinkService) : (Fingerprint, String) -> Unit {
    override fun invoke(p1: Fingerprint, p2: String) {
        receiver.close(p1, p2)
    }
}
