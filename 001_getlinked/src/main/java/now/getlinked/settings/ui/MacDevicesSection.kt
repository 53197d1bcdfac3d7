/*
 * Builds the Devices settings pane from the settings state, the optional account state and the
 * device-sharing state, and routes user actions back out through the onEvent, onAccountEvent and
 * onSharing callbacks without holding state of its own. DevicesSection emits its header row, the
 * optional paused note, the optional chooser or your-devices card and the list-and-detail row one
 * after another, so the caller's layout stacks and spaces them. The right-hand side is chosen on
 * each recomposition from whether a device page or an unlinked shared device is open, falling back
 * to an empty state only when nothing at all is listed.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.RefreshButton
import now.getlinked.account.ui.signedIn
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.devicesharing.ui.MacDeviceSharing
import now.getlinked.devicesharing.ui.MacDeviceSharingEvent
import now.getlinked.devicesharing.ui.ProvideInviteMoves
import now.getlinked.store.ui.ChooseDevicesCard
import now.getlinked.store.ui.ChooseDevicesEvent
import now.getlinked.store.ui.LinkedPausedNote
import now.getlinked.store.ui.YourDevicesCard
import now.getlinked.tvview.ui.MacTvViews
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.devices_none
import now.getlinked.ui.resources.devices_none_body
import now.getlinked.ui.resources.devices_subtitle
import now.getlinked.ui.resources.mac_settings_devices
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

private val LocalEditingAccountDevice: ProvidableCompositionLocal<String?> = compositionLocalOf { null }

/**
 * The Devices section: a title row with the account refresh and the More menu, the device chooser or the
 * your-devices card, and below them the device list beside either the open device's [detail] or an empty state.
 */
@Composable
fun DevicesSection(
    state: MacSettingsUiState,
    account: AccountUiState?,
    onEvent: (MacSettingsEvent) -> Unit,
    onAccountEvent: (AccountEvent) -> Unit,
    fileDrop: (String) -> Modifier,
    /** Shared devices and invites, folded into the Devices pane. */
    deviceSharing: MacDeviceSharing = MacDeviceSharing(),
    onSharing: (MacDeviceSharingEvent) -> Unit = {},
    tvViews: MacTvViews = MacTvViews(),
    /** Shown when a device page or an unlinked shared device is open. */
    detail: @Composable () -> Unit,
) {
    // The theme spacing scale is read once here and reused by every row and column below.
    val spacing = LinkTheme.spacing
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 lets the title block take the space left over, which pushes the refresh button
        // and the More menu to the end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.s1),
        ) {
            Text(
                stringResource(Res.string.mac_settings_devices),
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                stringResource(Res.string.devices_subtitle),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // A null account fails this check just as a signed-out one does, so the refresh button is
        // hidden until account state arrives.
        if (account?.signedIn == true) {
            RefreshButton(account.refreshing) { onAccountEvent(AccountEvent.Refresh) }
        }
        // The More menu appears only while joining is possible; with the default onSharing the
        // Join event is dropped.
        if (deviceSharing.joinable) {
            MoreMenu(onJoin = { onSharing(MacDeviceSharingEvent.Join) })
        }
    }

    // A null account or a false overLimit both skip the note.
    if (account?.overLimit == true) LinkedPausedNote()
    // The chooser takes precedence; otherwise the account's own devices card, when there is one.
    state.chooseDevices?.let { chooser ->
        ChooseDevicesCard(
            chooser,
            { onEvent(MacSettingsEvent.ChooseDevices(ChooseDevicesEvent.Choose(it))) },
            { onEvent(MacSettingsEvent.ChooseDevices(ChooseDevicesEvent.Later)) },
        )
    } ?: account?.yourDevices?.let { yours ->
        YourDevicesCard(yours) { onAccountEvent(AccountEvent.ChooseDevices) }
    }
    // The list is not weighted, so it keeps its own width and the weighted column beside it takes
    // the rest.
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing.s5),
        verticalAlignment = Alignment.Top,
    ) {
        // The invites are supplied together with a key selector that picks each invite's id, and
        // the device list is composed inside that scope.
        ProvideInviteMoves(deviceSharing.invites, { it.id }) {
            DeviceList(state, account, onEvent, onAccountEvent, fileDrop, deviceSharing, onSharing)
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.s5),
        ) {
            // An open device page or an open unlinked shared device always shows the detail, even
            // when both lists are empty.
            if (state.devicePage != null || deviceSharing.openUnlinked(state) != null) {
                detail()
            } else if (state.devices.isEmpty() && deviceSharing.shared.isEmpty()) {
                // This is reached only when nothing is open and there are neither linked nor
                // shared devices; with devices listed and none open, the column stays blank.
                EmptyState(
                    painter = painterResource(DesignRes.drawable.ic_device),
                    title = stringResource(Res.string.devices_none),
                    body = stringResource(Res.string.devices_none_body),
                )
            }
        }
    }
}
