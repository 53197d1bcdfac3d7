/*
 * The Devices section's sharing part on the Mac: the devices shared with this account, the one
 * selected, whether joining by a link is offered, and the invites waiting for an answer; and what
 * the section asks of device sharing.
 */
package now.getlinked.devicesharing.ui

import androidx.compose.runtime.Composable
import now.getlinked.devicesharing.application.HomeInvites
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.ui.AndroidDeviceEvent
import now.getlinked.link.ui.DeviceOwner
import now.getlinked.link.ui.TileOwner
import now.getlinked.link.ui.tileOwner

/** What the Devices section shows of device sharing; [enabled] is false while sharing is off. */
data class MacDeviceSharing(
    val enabled: Boolean = false,
    val shared: List<SharedDeviceState> = emptyList(),
    /** The fingerprint of the shared device whose page is open. */
    val selected: String? = null,
    /** The More menu offers Join a device. */
    val joinable: Boolean = false,
    val invites: InvitesSectionUiState = InvitesSectionUiState(),
)

/** What the Devices section asks of device sharing. */
sealed interface MacDeviceSharingEvent {
    /** Open the sharing page of this account's [device] of [kind], named [name]. */
    data class Share(val device: String, val kind: ShareKind, val name: String) : MacDeviceSharingEvent

    /** An action on the page of the shared [device]. */
    data class Shared(val device: String, val event: AndroidDeviceEvent) : MacDeviceSharingEvent

    /** Show the page of the shared [device], or none. */
    data class Select(val device: String?) : MacDeviceSharingEvent

    /** Open the Join a device sheet. */
    data object Join : MacDeviceSharingEvent

    /** An answer to an invite. */
    data class Invites(val event: InvitesSectionEvent) : MacDeviceSharingEvent
}

/** The invites section's state from the invites sent to this account. */
fun uiState(state: HomeInvites.State): InvitesSectionUiState = InvitesSectionUiState(state.invites, state.expanded)

/** The form a shared device is drawn in: a TV, else a phone. */
val SharedDeviceState.form: DeviceForm
    get() = if (kind == ShareKind.Tv) DeviceForm.Tv else DeviceForm.SmallPhone

/** The owner shown on a shared device's tile. */
@Composable
fun tileOwner(device: SharedDeviceState): TileOwner = DeviceOwner(device.ownerName, device.ownerPhoto).tileOwner(device.fingerprint)
