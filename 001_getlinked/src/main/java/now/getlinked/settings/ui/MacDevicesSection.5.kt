/*
 * Builds the devices section of the Mac settings screen. A fixed-width list pane stacks the
 * invites pane above the device list, and each device row is drawn from a leading tile and a
 * status line. The status line combines the device's own presence, connection and battery with
 * reach and failure details. Those details come from the sharing owner when the device has one,
 * otherwise from the matching account row.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountUiState
import now.getlinked.connection.ui.icon
import now.getlinked.designsystem.LinkSizes
import now.getlinked.devicesharing.ui.InvitesSectionEvent
import now.getlinked.devicesharing.ui.MacDeviceSharing
import now.getlinked.devicesharing.ui.MacInvitesPane
import now.getlinked.devicesharing.ui.tileOwner
import now.getlinked.link.application.rowReachNote
import now.getlinked.link.ui.DeviceStatusLine
import now.getlinked.link.ui.DeviceTile
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.IosAway
import org.jetbrains.compose.resources.stringResource

/** List pane of the devices section: the invites pane above the device list. */
@Composable
private fun DevicesSectionContent(
    deviceSharing: MacDeviceSharing,
    onSharing: (InvitesSectionEvent) -> Unit,
    state: MacSettingsUiState,
    account: AccountUiState,
    onEvent: (MacSettingsEvent) -> Unit,
    onAccountEvent: (AccountEvent) -> Unit,
    fileDrop: (FileDropEvent) -> Unit,
) {
    Column(Modifier.width(LinkSizes.listPane)) {
        // remember keyed on onSharing keeps the same wrapper lambda across recompositions and
        // builds a new one only when onSharing changes.
        MacInvitesPane(
            deviceSharing.invites,
            remember(onSharing) { { handleInvitesEvent(onSharing, it) } },
        )
        // The list gets the settings, account, file-drop and sharing callbacks together, because
        // its rows can raise events of all of these kinds.
        DeviceList(
            state,
            account,
            onEvent,
            onAccountEvent,
            fileDrop,
            deviceSharing,
            onSharing,
            Modifier.fillMaxWidth(),
        )
    }
}

/** Stable list key of a settings device. */
private fun deviceKey(device: SettingsDevice): String = device.id

/** Leading tile of a device row: its kind/form icon, the sharing owner and the paused state. */
@Composable
private fun DeviceListTile(device: ListedDevice) {
    // A device without a sharing owner passes a null owner, so the tile shows no owner.
    DeviceTile(
        icon(device.kind, device.form),
        owner = device.owner?.let { tileOwner(it) },
        paused = device.paused,
    )
}

/** Status line of a device row; paused devices carry no reach note. */
@Composable
private fun DeviceListStatusLine(device: ListedDevice, onAccount: AccountDeviceRow?) {
    val primary = MaterialTheme.colorScheme.primary
    val note = if (device.paused) {
        null
    } else {
        // The sharing owner's failure/reach wins over the account row's.
        val failure = device.owner?.failure ?: onAccount?.failure
        val reach = device.owner?.reach ?: onAccount?.reach
        // The closed verdict decides only whether the note names the device: closedName is the
        // device name when closed is true, otherwise null.
        val closed = IosAway.closed(device.form, device.presence, failure)
        // Connected is true only for DevicePresence.Connected; every other presence passes false.
        rowReachNote(
            reach,
            failure,
            connected = device.presence == DevicePresence.Connected,
            closedName = if (closed) device.name else null,
        )
    }
    // A null status, or a status without a label, leaves the status text null; otherwise the label
    // resource is resolved to its string here.
    DeviceStatusLine(
        presence = device.presence,
        connection = device.connection,
        battery = device.battery,
        status = device.status?.label?.let { stringResource(it) },
        color = primary,
        note = note,
    )
}
