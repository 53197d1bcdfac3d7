/*
 * Builds the device settings rows for notifications, media, clipboard, shares, screen mirroring
 * and live updates. Each row reads one field of DeviceSettingsUiState and reports a change as a
 * DeviceSettingsEvent through the single onEvent callback. The rows hold no state of their own: a
 * toggle only sends an event, and the switch moves once a new state arrives. Each callback is
 * wrapped in remember keyed on onEvent, so the same lambda is reused across recompositions until
 * onEvent itself changes.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.notifications.ui.NotificationAccessLine
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_clipboard
import now.getlinked.ui.resources.home_clipboard_body
import now.getlinked.ui.resources.home_notifications
import now.getlinked.ui.resources.settings_allow_mirror
import now.getlinked.ui.resources.settings_allow_mirror_off
import now.getlinked.ui.resources.settings_allow_mirror_on
import now.getlinked.ui.resources.settings_media
import now.getlinked.ui.resources.settings_media_body
import now.getlinked.ui.resources.settings_notifications_body
import now.getlinked.ui.resources.share_setting
import now.getlinked.ui.resources.share_setting_about
import org.jetbrains.compose.resources.stringResource

/**
 * Lays out the notification and media switches, each of which can be followed by an access prompt
 * when the state reports that access is missing.
 */
@Composable
private fun ColumnScope.notificationAndMediaRows(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
) {
    LinkedOnlySwitch(
        title = Res.string.home_notifications,
        body = Res.string.settings_notifications_body,
        checked = state.notificationsOnMac,
        onCheckedChange = remember(onEvent) { { onEvent(DeviceSettingsEvent.NotificationsOnMacChanged(it)) } },
    )
    // The prompt sits directly under the notifications switch, and tapping it sends
    // OpenNotificationAccess instead of changing any setting.
    if (state.notificationsNeedAccess) {
        NotificationAccessLine(
            onOpen = remember(onEvent) { { onEvent(DeviceSettingsEvent.OpenNotificationAccess) } },
        )
    }

    RowDivider()

    LinkedOnlySwitch(
        title = Res.string.settings_media,
        body = Res.string.settings_media_body,
        checked = state.mediaOnMac,
        onCheckedChange = remember(onEvent) { { onEvent(DeviceSettingsEvent.MediaOnMacChanged(it)) } },
    )
    // Media needs the same notification access; only show a line for it when
    // notifications isn't already showing one.
    if (state.mediaNeedsAccess && !state.notificationsNeedAccess) {
        NotificationAccessLine(
            onOpen = remember(onEvent) { { onEvent(DeviceSettingsEvent.OpenNotificationAccess) } },
        )
    }
}

// --- Clipboard + share ------------------------------------------------------

@Composable
private fun ColumnScope.clipboardAndShareRows(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
) {
    // Clipboard sync and receiving shares follow the same pattern as the rows above: one state
    // field in, one event per change out.
    LinkedOnlySwitch(
        title = Res.string.home_clipboard,
        body = Res.string.home_clipboard_body,
        checked = state.syncClipboard,
        onCheckedChange = remember(onEvent) { { onEvent(DeviceSettingsEvent.SyncClipboardChanged(it)) } },
    )

    RowDivider()

    LinkedOnlySwitch(
        title = Res.string.share_setting,
        body = Res.string.share_setting_about,
        checked = state.receiveShares,
        onCheckedChange = remember(onEvent) { { onEvent(DeviceSettingsEvent.ReceiveSharesChanged(it)) } },
    )
    // Compared with == true, so any value other than true hides the guest reserve rows; when
    // shown, they get their own divider above them.
    if (state.receiveShares == true) {
        RowDivider()
        // The amount comes from guestReserveMb, and a new value is sent back as
        // GuestReserveChanged rather than being stored here.
        GuestReserveRows(
            mb = state.guestReserveMb,
            onMb = remember(onEvent) { { onEvent(DeviceSettingsEvent.GuestReserveChanged(it)) } },
        )
    }

    RowDivider()
    // Mirroring uses a plain SwitchRow, not LinkedOnlySwitch, and its trailing text follows
    // shareScreen: for example, true picks settings_allow_mirror_on.
    SwitchRow(
        title = stringResource(Res.string.settings_allow_mirror),
        // The label carries the state.
        trailing = stringResource(
            if (state.shareScreen) Res.string.settings_allow_mirror_on
            else Res.string.settings_allow_mirror_off,
        ),
        checked = state.shareScreen,
        onCheckedChange = remember(onEvent) { { onEvent(DeviceSettingsEvent.ShareScreenChanged(it)) } },
    )
}

/**
 * This function is not a composable itself; it registers one item in the segmented list, and the
 * list calls that item with the shape to draw, which LiveUpdatesRow receives along with the
 * allowed flag.
 */
private fun SegmentedListScope.liveUpdatesSegment(
    allowed: Boolean,
    onEvent: (DeviceSettingsEvent) -> Unit,
) {
    item { shape ->
        LiveUpdatesRow(
            shape = shape,
            allowed = allowed,
            onOpen = remember(onEvent) { { onEvent(DeviceSettingsEvent.OpenLiveUpdates) } },
        )
    }
}
