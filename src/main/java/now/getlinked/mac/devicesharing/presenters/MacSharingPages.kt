/*
 * Tracks which device sharing page is open, and any person page on top of it, and publishes that
 * as a state flow. Page and person presenters are built on first use and cached by device and kind
 * or by share id, so reopening reuses them. Opening a different page closes the current one first,
 * which sends it a Closed event. A person page returns to its sharing page by clearing the person
 * field.
 */
package now.getlinked.mac.devicesharing.presenters

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.devicesharing.application.SharingPageActions
import now.getlinked.devicesharing.application.SharingPageEvent
import now.getlinked.devicesharing.application.SharingPagePresenter
import now.getlinked.devicesharing.application.SharingPersonPresenter
import now.getlinked.devicesharing.domain.DeviceSharingFlag
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.link.domain.Fingerprint

class MacSharingPages(
    private val newPage: (Fingerprint, ShareKind, SharingPageActions) -> SharingPagePresenter,
    private val newPerson: (ShareId, () -> Unit) -> SharingPersonPresenter,
    private val copy: (String) -> Unit,
    private val paywall: () -> Unit,
    private val enabled: () -> Boolean = { DeviceSharingFlag.enabled },
) {

    private val mutableOpen = MutableStateFlow<MacSharingOpen?>(null)
    val open: StateFlow<MacSharingOpen?> = mutableOpen

    private val pages = HashMap<Pair<Fingerprint, ShareKind>, SharingPagePresenter>()
    private val people = HashMap<ShareId, SharingPersonPresenter>()

    private val actions = object : SharingPageActions {

        override fun copy(text: String) = this@MacSharingPages.copy(text)

        // Sharing text goes to the same copy callback as copying.
        override fun shareText(text: String) = this@MacSharingPages.copy(text)

        override fun openPerson(share: ShareId) = this@MacSharingPages.openPerson(share)

        override fun paywall() = this@MacSharingPages.paywall()
    }

    @Synchronized
    fun open(device: Fingerprint, kind: ShareKind, name: String) {
        // While the flag is off, open does nothing.
        if (!enabled()) return
        val current = mutableOpen.value
        // Reopening the same device and kind keeps the current state, including any person page
        // shown over it.
        if (current?.device == device && current.kind == kind) return

        // The previous page is closed before the swap so that it receives Closed.
        close()
        val page = pages.getOrPut(device to kind) {
            newPage(device, kind, actions)
        }
        mutableOpen.value = MacSharingOpen(device, kind, name, page)
    }

    @Synchronized
    fun openPerson(share: ShareId) {
        // A person page opens only over an open sharing page.
        if (mutableOpen.value == null) return
        // The person page navigates back to the sharing page.
        val person = people.getOrPut(share) {
            newPerson(share, ::back)
        }
        mutableOpen.update { it?.copy(person = person) }
    }

    // This is not synchronized and relies on the atomic update of the state flow.
    fun back() = mutableOpen.update { it?.copy(person = null) }

    @Synchronized
    fun close() {
        val value = mutableOpen.value ?: return
        // The state is cleared before Closed is sent, and the page stays cached for the next open.
        mutableOpen.value = null
        value.page.onEvent(SharingPageEvent.Closed)
    }
}
