/*
 * Opens a sharing page for a peer, handing the page service the raw fingerprint, the share kind
 * and a device name looked up at call time.
 */
package now.getlinked.mac.app

import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.link.domain.Fingerprint

/** Opens the sharing page of the given kind for a peer, named by its device name. */
internal class SharingHubOpener(
    private val app: MacApp,
) : (Fingerprint, ShareKind) -> Unit {
    override fun invoke(
        peer: Fingerprint,
        kind: ShareKind,
    ) {
        app.sharingPages.open(peer, kind, app.deviceName(peer))
    }
}
