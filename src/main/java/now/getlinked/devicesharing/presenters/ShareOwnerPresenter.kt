/*
 * Builds a per-device summary of who a device is shared with, and whether any share is paused,
 * from the owned-share and invite streams. Each device gets one cached hot flow that recombines
 * both streams whenever either emits.
 */
package now.getlinked.devicesharing.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.domain.DeviceSharingFlag
import now.getlinked.devicesharing.domain.InviteKind
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.devicesharing.ui.SharedWithRowState
import now.getlinked.tvremote.ui.DeviceShareEntry

class ShareOwnerPresenter(
    private val shares: DeviceShares,
    private val openPaywall: () -> Unit,
    private val scope: CoroutineScope,
    private val enabled: () -> Boolean = { DeviceSharingFlag.enabled },
) {

    // Keyed by device, so repeated calls reuse one flow rather than starting another collection in
    // scope; entries are never removed.
    private val entries = mutableMapOf<String, StateFlow<DeviceShareEntry?>>()

    fun entry(device: String): StateFlow<DeviceShareEntry?> = entries.getOrPut(device) {
        combine(shares.owned, shares.invites) { owned, invites ->
            if (!enabled()) return@combine null // feature disabled: no entry
            // Names and photos both come from this sorted list, so they stay index-aligned.
            val mine = owned.filter { it.device.value == device }.sortedBy { it.at }
            val pending = invites.filter { it.device.value == device }
            // Counts invites of every kind: 2 shares plus 1 non-email and 1 email invite gives 4
            // people but one pending email.
            val people = mine.size + pending.size
            DeviceShareEntry(
                sharedWith = if (people == 0) null else SharedWithRowState(
                    people = people,
                    names = mine.map { it.guestName },
                    pendingEmails = pending.filter { it.kind == InviteKind.Email }.mapNotNull { it.email },
                    photos = mine.map { it.guestPhoto },
                ),
                paused = mine.any { it.state == ShareState.Paused },
            )
        }.stateIn(scope, SharingStarted.Eagerly, null) // one shared hot flow per device
    }

    fun getPro() {
        openPaywall()
    }
}
