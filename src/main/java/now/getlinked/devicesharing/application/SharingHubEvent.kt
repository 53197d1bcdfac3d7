/*
 * Events the sharing hub reacts to: open a device under a share kind, open a share, or set
 * ask-before-saving.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.link.domain.Fingerprint

/**
 * Sealed, so a `when` over these events needs no else branch.
 */
sealed interface SharingHubEvent {
    data class OpenDevice(val device: Fingerprint, val kind: ShareKind) : SharingHubEvent

    data class OpenShared(val share: ShareId) : SharingHubEvent

    data class SetAskBeforeSaving(val ask: Boolean) : SharingHubEvent
}
