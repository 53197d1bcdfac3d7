/*
 * Requests a key frame for the stored id through the link's screen service and logs only when that
 * succeeds.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

// Asks a peer for a key frame and logs it when the request went out.
internal class StartLinkKeyFrame(private val app: MacApp, private val id: String) {
    suspend operator fun invoke() {
        if (app.link.screenService.keyFrame(Fingerprint(id))) app.log.write("Mirror: asked ${id} for a key frame")
    }
}
