/*
 * Binds MacCloud.disconnect to a cloud as a fingerprint consumer, so peer link code can drop a
 * peer through the cloud.
 */
package now.getlinked.mac.app

import kotlin.jvm.internal.FunctionReferenceImpl
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.account.MacCloud

class PeerLinksDisconnect(receiver: MacCloud) : FunctionReferenceImpl(
    1,
    receiver,
    MacCloud::class.java,
    "disconnect",
    "disconnect-frMS0zo(Ljava/lang/String;)V",
    0,
), (Fingerprint) -> Unit {
    override fun invoke(p1: Fingerprint) {
        (receiver as MacCloud).disconnect(p1)
    }
}
