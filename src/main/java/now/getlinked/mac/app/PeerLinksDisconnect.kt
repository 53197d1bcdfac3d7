/*
 * Binds MacCloud.disconnect to a cloud as a fingerprint consumer, so peer link code can drop a
 * peer through the cloud.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.account.MacCloud

class PeerLinksDisconnect(private val receiver: MacCloud) : (Fingerprint) -> Unit {
    override fun invoke(p1: Fingerprint) {
        receiver.disconnect(p1)
    }
}
