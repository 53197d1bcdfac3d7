/*
 * Binds MacLinkService.close to a service as a two-argument function.
 */
package now.getlinked.mac.app

import kotlin.jvm.internal.FunctionReferenceImpl
import now.getlinked.link.application.MacLinkService
import now.getlinked.link.domain.Fingerprint

/**
 * The arity of 2 matches the fingerprint and the string that close takes, both passed through in
 * order.
 */
class PeerLinksClose(receiver: MacLinkService) : FunctionReferenceImpl(
    2,
    receiver,
    MacLinkService::class.java,
    "close",
    "close-tkoDMqg(Ljava/lang/String;Ljava/lang/String;)V",
    0,
), (Fingerprint, String) -> Unit {
    override fun invoke(p1: Fingerprint, p2: String) {
        (receiver as MacLinkService).close(p1, p2)
    }
}
