/*
 * The sharing page open in the Mac's settings, with the person page shown over it, if any.
 */
package now.getlinked.mac.devicesharing.presenters

import now.getlinked.devicesharing.application.SharingPagePresenter
import now.getlinked.devicesharing.application.SharingPersonPresenter
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.link.domain.Fingerprint

data class MacSharingOpen(
    val device: Fingerprint,
    val kind: ShareKind,
    val name: String,
    val page: SharingPagePresenter,
    val person: SharingPersonPresenter? = null,
)
