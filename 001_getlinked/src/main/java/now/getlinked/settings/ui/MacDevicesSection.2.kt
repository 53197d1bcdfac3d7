/*
 * Builds the Mac settings device list: this Mac's own row with renaming, the account's devices,
 * the linked Mac devices, and shared devices that no linked device matches. DeviceList turns
 * settings state into rows, giving each a status, a presence computed against one frame time, and
 * the sharing owner whose fingerprint equals the device id. The extension helpers let an unmatched
 * share be listed and opened as an offline device page. ThisMacRow keeps its edit state locally
 * and sends a Rename event only when the trimmed name differs.
 */
package now.getlinked.settings.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.signedIn
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.ui.ListPane
import now.getlinked.devicesharing.ui.MacDeviceSharing
import now.getlinked.devicesharing.ui.MacDeviceSharingEvent
import now.getlinked.devicesharing.ui.getForm
import now.getlinked.link.ui.DeviceListItem
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.devices_this_mac
import org.jetbrains.compose.resources.stringResource

@Composable
private fun DeviceList(
    state: MacSettingsUiState,
    account: AccountUiState?,
    onEvent: (MacSettingsEvent) -> Unit,
    onAccountEvent: (AccountEvent) -> Unit,
    fileDrop: (String) -> Modifier,
    deviceSharing: MacDeviceSharing,
    onSharing: (MacDeviceSharingEvent) -> Unit,
    modifier: Modifier,
) {
    // One timestamp per frame, so every row's presence is judged against the same instant.
    val lastFrameTime = rememberNow()
    // associateBy keeps the last share for a repeated fingerprint.
    val sharedOwners: Map<String, SharedDeviceState> = deviceSharing.shared.associateBy { it.fingerprint }
    val unlinked: List<SharedDeviceState> = deviceSharing.unlinked(state)
    // Keeps the list order stable while recents change underneath it.
    val rows = rememberFrozenOrder(state.devices, state.recents) { it.id }.map { device ->
        ListedDevice(
            id = device.id,
            name = device.name,
            kind = device.kind,
            status = when {
                // Controlling is checked first and wins over Extending or Mirroring; any other
                // state leaves the status null.
                device.controlling -> DeviceListStatus.Controlling
                device.state == DeviceState.Extending -> DeviceListStatus.Extending
                device.state == DeviceState.Mirroring -> DeviceListStatus.Mirroring
                else -> null
            },
            presence = device.presence(lastFrameTime, rememberInternet()),
            battery = device.battery,
            connection = device.connection,
            paused = device.paused,
            form = device.form,
            owner = sharedOwners[device.id],
        )
    }
    // Becomes null while a shared device is selected, so the linked row is not marked selected
    // alongside it.
    val openDeviceId = state.devicePage?.device?.id.takeIf { deviceSharing.selected == null }
    // A null account gives an empty map rather than null.
    val accountDevices = account?.devices.orEmpty().associateBy { it.id }
    ListPane(modifier = modifier) {
        ThisMacRow(account, onAccountEvent)
        AccountDevicesGroup(accountDevices, account, onAccountEvent)
        MacDevicesGroup(
            ordered = rows,
            selected = openDeviceId,
            now = lastFrameTime,
            owners = sharedOwners,
            fileDrop = fileDrop,
            onEvent = onEvent,
        )
        SharedDevicesGroup(unlinked, deviceSharing, onSharing)
    }
}
@Composable
private fun ThisMacRow(
    account: AccountUiState?,
    onAccountEvent: (AccountEvent) -> Unit,
) {
    // A null account counts as signed out.
    val signedIn = account?.signedIn ?: false
    var editing by remember { mutableStateOf(false) }
    // Naming mode needs a sign-in, plus either a local edit tap or the account reporting naming.
    val naming = signedIn && (editing || account?.naming == true)
    val name = account?.thisName.orEmpty()
    // Keyed on naming, so the draft resets to the current name each time naming mode turns on or
    // off.
    var nextName by remember(naming) { mutableStateOf(name) }
    val saving = rememberPendingAction(name)
    // If the name is "Mac" and the draft is "Mac ", trimming makes them equal and no event is
    // sent; editing is cleared either way.
    val save = {
        val next = nextName.trim()
        if (next != name) {
            saving.launch { onAccountEvent(AccountEvent.Rename(nextName = next)) }
        }
        editing = false
    }
    val small = LinkTheme.density.smallControl
    val standing = thisMacStanding(account)
    // An empty name falls back to the localized this-Mac label.
    DeviceListItem(
        name = name.ifEmpty { stringResource(Res.string.devices_this_mac) },
        icon = { DeviceIcon(DeviceKind.This_mac) },
        status = { Text(
            text = standing,
            style = LinkTheme.typography.labelSmall,
        ) },
        trailing = {
            EditAction(
                editing = naming,
                signedIn = signedIn,
                saving = saving,
                standardSmall = small,
                onEdit = { editing = true },
                onSave = save,
            )
        },
        field = if (naming) {
            { DeviceNameField(
                value = nextName,
                onValueChange = { nextName = it },
                onSave = save,
                modifier = Modifier,
            ) }
        } else null,
    )
}
/**
 * A share is unlinked when no device id equals its fingerprint; shares A and B with devices [A]
 * give [B].
 */
internal fun MacDeviceSharing.unlinked(state: MacSettingsUiState): List<SharedDeviceState> =
    shared.filter { share -> state.devices.none { it.id == share.fingerprint } }
/**
 * Null when nothing is selected or the selection points at a linked device.
 */
internal fun MacDeviceSharing.openUnlinked(state: MacSettingsUiState): SharedDeviceState? =
    unlinked(state).firstOrNull { it.fingerprint == selected }
/**
 * The page uses the fingerprint as its id, with kind Device and state Offline, and keeps
 * sharedFingerprint so it can be traced back to the share.
 */
internal fun SharedDeviceState.asDevicePage(): DevicePage = DevicePage(
    SettingsDevice(
        id = fingerprint,
        name = deviceName,
        kind = DeviceKind.Device,
        state = DeviceState.Offline,
        form = getForm(this),
    ),
    false,
    false,
    emptySet(),
    sharedFingerprint = fingerprint,
)
