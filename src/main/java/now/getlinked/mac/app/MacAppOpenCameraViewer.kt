/*
 * Gives the camera viewer a suspending opener that returns the share reach's lease directly,
 * without the Reach wrapper the Browse Files opener returns.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.share.application.ShareReach

/** Opens a link lease to the peer for the camera viewer. */
private class MacAppOpenCameraViewer(private val shareReach: ShareReach) {
    suspend operator fun invoke(peer: Fingerprint): LinkLease? = shareReach.open(peer)
}
