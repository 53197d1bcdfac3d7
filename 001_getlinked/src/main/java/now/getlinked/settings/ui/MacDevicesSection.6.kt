/*
 * Renders the Mac settings device list as one Compose column. It shows a header counting linked
 * and shared devices, a row per linked device, a row per unlinked shared device, this Mac's row,
 * and an optional section of account-only devices. No click is handled here: each row turns taps
 * into MacSettingsEvent, MacDeviceSharingEvent or AccountEvent values for the caller's callbacks.
 * Selection therefore lives with the caller, in the selected id and in deviceSharing.selected.
 * Which devices land in the last section depends on rows, owners and account together.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.signedIn
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SectionTitle
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.ui.MacDeviceSharing
import now.getlinked.devicesharing.ui.MacDeviceSharingEvent
import now.getlinked.devicesharing.ui.arrivingFromInvite
import now.getlinked.link.ui.DeviceListItem
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.devices_also_on_account
import now.getlinked.ui.resources.devices_on_account
import org.jetbrains.compose.resources.stringResource

/**
 * The device list: linked devices and shared devices, this Mac, plus the
 * other devices on the account that are not listed here.
 */
@Composable
private fun DeviceList(
    rows: List<ListedDevice>,
    unlinked: List<SharedDeviceState>,
    account: AccountUiState?,
    onAccountEvent: (AccountEvent) -> Unit,
    accountRows: Map<String, AccountDeviceRow>,
    fileDrop: (String) -> Modifier,
    selected: String?,
    onEvent: (MacSettingsEvent) -> Unit,
    now: Long,
    deviceSharing: MacDeviceSharing,
    onSharing: (MacDeviceSharingEvent) -> Unit,
    owners: Map<String, Any?>,
) {
    Column(Modifier.padding(vertical = LinkTheme.spacing.s2)) {
        // The count is rows.size + unlinked.size, so 3 linked and 2 shared gives 5; this Mac and
        // account-only devices are not counted.
        SectionTitle(
            stringResource(Res.string.devices_on_account, rows.size + unlinked.size),
            contentPadding = PaddingValues(horizontal = LinkTheme.spacing.s5, vertical = LinkTheme.spacing.s2),
        )

        // key(device.id) ties each row's composition state to its id, so the state follows the
        // device when the list reorders.
        rows.forEach { device ->
            key(device.id) {
                // Null when a linked device has no account entry, and deviceListTrailing receives
                // that null as is.
                val onAccount = accountRows[device.id]
                DeviceListItem(
                    device.name,
                    leadingContent = { deviceListLeading(device) },
                    modifier = fileDrop(device.id)
                        .arrivingFromInvite(device.id)
                        .testTag("e2e:mac.devices.row"),
                    trailingContent = { deviceListTrailing(device, onAccount) },
                    selected = device.id == selected,
                    onClick = { onEvent(MacSettingsEvent.OpenDevice(device.id)) },
                    badge = if (device.paused) {
                        { PausedBadge() }
                    } else {
                        // Unpaused devices get no badge content at all, not an empty badge.
                        null
                    },
                )
            }
        }

        // Shared devices are keyed and selected by fingerprint, compared with
        // deviceSharing.selected, which is separate from the linked-device selection.
        unlinked.forEach { tv ->
            key(tv.fingerprint) {
                SharedDeviceRow(
                    tv,
                    now,
                    tv.fingerprint == deviceSharing.selected,
                    { onSharing(MacDeviceSharingEvent.Select(tv.fingerprint)) },
                )
            }
        }
        RowDivider()
        // Always shown, even when account is null.
        ThisMacRow(account, onAccountEvent)

        // Account devices that are not this Mac, not listed above and not in owners.
        val listed = rows.mapTo(LinkedHashSet()) { it.id }
        // A null account gives an empty list. For example, with account devices A (this device), B
        // (listed), C (a key in owners) and D, the result is [D]. Owners are checked by key only,
        // and their values are ignored.
        val elsewhere = (account?.devices ?: emptyList()).filter {
            it.state != AccountDeviceStatus.ThisDevice && it.id !in listed && it.id !in owners
        }
        // A null account fails this check, so signed-out users never see the section even if
        // devices exist.
        if (account?.signedIn == true && elsewhere.isNotEmpty()) {
            RowDivider()
            SectionTitle(
                stringResource(Res.string.devices_also_on_account, elsewhere.size),
                contentPadding = PaddingValues(horizontal = LinkTheme.spacing.s5, vertical = LinkTheme.spacing.s2),
            )
            elsewhere.forEach { device ->
                key(device.id) {
                    // Browse, remote and terminal actions are emitted as MacSettingsEvent values
                    // carrying the account device id.
                    AccountOnlyRow(
                        device,
                        now,
                        onAccountEvent,
                        onBrowse = { onEvent(MacSettingsEvent.BrowseMac(device.id)) },
                        onRemote = { onEvent(MacSettingsEvent.RemoteMac(device.id)) },
                        onTerminal = { onEvent(MacSettingsEvent.TerminalOnMac(device.id)) },
                    )
                }
            }
        }
    }
}
