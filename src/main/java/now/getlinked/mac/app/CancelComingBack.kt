/*
 * Cancels the ComingBack work for the given peer, with no check beforehand and no result.
 */
package now.getlinked.mac.app

import now.getlinked.account.application.ComingBack
import now.getlinked.link.domain.Fingerprint

internal class CancelComingBack(private val comingBack: ComingBack) : (Fingerprint) -> Unit {
    override fun invoke(peer: Fingerprint) {
        comingBack.cancel(peer)
    }
}
