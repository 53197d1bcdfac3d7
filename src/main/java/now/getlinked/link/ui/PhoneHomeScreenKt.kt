/*
 * Private composable helpers that build the tile and status line for each kind of row on the phone
 * home screen: this device, the TV, shared devices, account devices and other Macs. Status helpers
 * work out presence against the clock from rememberNow() and the internet flag, then hand it to
 * DeviceStatusLine. For shared and account devices, a paused device shows the paused caption and
 * no reach note. Otherwise the reach note comes from rowReachNote with the device's reach,
 * failure, use, connection and offline reach. The last helper drives PhoneHomeScreen with a no-op
 * event handler.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.components.Refresh
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.link.application.rowReachNote
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.OfflineReach
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.IosAway
import now.getlinked.presence.ui.rememberNow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_paused
import org.jetbrains.compose.resources.stringResource

/** The this-device row's tile, marked as the current device. */
@Composable
private fun thisDeviceRowTile(icon: Painter) {
    DeviceTile(icon, current = true)
}

/**
 * The RowScope receiver means this can only be called inside a Row's content.
 */
@Composable
private fun RowScope.homeDeviceConnectToggle(name: String, connect: DeviceConnect) =
    DeviceConnectToggle(name, connect)

/** The TV row's status line; empty until the TV's peer state is known. */
@Composable
private fun tvRowStatus(
    peer: AndroidDeviceUiState?,
    internet: Boolean,
    offline: OfflineReach,
) {
    // With no peer state, nothing is emitted at all, not even an empty DeviceStatusLine.
    peer?.let {
        DeviceStatusLine(
            it.presence(rememberNow(), internet),
            connection = it.connection,
            reachNote = rowReachNote(it.reach, it.failure, it.use, it.connected, offline),
        )
    }
}

/** A shared device's tile, badged with its owner when it has one. */
@Composable
private fun sharedDeviceRowTile(device: AndroidDeviceUiState) = DeviceTile(
    painterResource(device.kind.icon),
    owner = device.owner?.let { tileOwner(it, device.id) },
)

/** A paused shared device shows the paused caption instead of a reach note. */
@Composable
private fun sharedDeviceRowStatus(
    device: AndroidDeviceUiState,
    internet: Boolean,
    offline: OfflineReach,
) {
    // Presence depends on the remembered current time and on whether the internet is up.
    val presence = device.presence(rememberNow(), internet)
    // The paused string is always resolved, but takeIf drops it unless the device is paused, and
    // the reach note is null whenever the paused caption is shown.
    DeviceStatusLine(
        presence,
        connection = device.connection,
        paused = stringResource(Res.string.sharing_guest_paused).takeIf { device.paused },
        reachNote = if (device.paused) null
        else rowReachNote(device.reach, device.failure, device.use, device.connected, offline),
    )
}

/**
 * Only the paused flag is passed, so account tiles are never marked as current or badged with an
 * owner.
 */
@Composable
private fun accountDeviceHomeRowIcon(icon: Painter, device: AccountDeviceRow) =
    DeviceTile(icon, paused = device.paused)

/**
 * An account device's status line. The linked peer's state wins over the account row's;
 * the device's name goes into the reach note only when an iOS device counts as closed.
 */
@Composable
private fun accountDeviceHomeRowStatus(
    presence: DevicePresence,
    peer: AndroidDeviceUiState?,
    device: AccountDeviceRow,
    connected: Boolean,
    offline: OfflineReach,
) {
    DeviceStatusLine(
        presence,
        connection = peer?.connection,
        paused = stringResource(Res.string.sharing_guest_paused).takeIf { device.paused },
        reachNote = if (device.paused) null
        else {
            // The failure is resolved once, preferring the peer's, so that rowReachNote and
            // IosAway.closed see the same value.
            val failure = peer?.failure ?: device.failure
            // With no peer, use falls back to Idle, while the connected flag always comes from the
            // caller and not from the peer.
            rowReachNote(
                peer?.reach ?: device.reach,
                failure,
                peer?.use ?: UseState.Idle,
                connected,
                offline,
                device.name.takeIf { IosAway.closed(device.form, presence, failure) },
            )
        },
    )
}

/**
 * Other Macs get their kind's icon with no current, owner or paused marking.
 */
@Composable
private fun otherMacRowTile(row: MacRow) = DeviceTile(painterResource(row.kind.icon))

@Composable
private fun otherMacRowStatus(row: MacRow) = MacRowStatusLine(row)

@Composable
private fun phoneHomePreviewContent(
    state: PhoneHomeUiState,
    account: AccountUiState,
    refresh: Refresh,
    accountDevices: List<AccountDeviceRow>,
    peers: List<AndroidDeviceUiState>,
    onShareThisDevice: () -> Unit,
    playing: List<StreamState>,
) {
    // remember keeps one no-op lambda across recompositions, so onEvent stays the same instance
    // and every event is ignored.
    PhoneHomeScreen(
        state = state,
        onEvent = remember { { _: PhoneHomeEvent -> } },
        account = account,
        refresh = refresh,
        accountDevices = accountDevices,
        peers = peers,
        onShareThisDevice = onShareThisDevice,
        playing = playing,
    )
}
