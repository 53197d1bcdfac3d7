/*
 * Renders three private settings pages for a linked device: appearance, connection and
 * notifications. Each page only reads a DeviceSettingsUiState snapshot, and every control reports
 * a change by wrapping the new value in a DeviceSettingsEvent and passing it to onEvent, so state
 * flows down and events flow up. Rows sit in SegmentedList items, whose lambda supplies a shape
 * that is handed straight to the row. Dependent rows are shown or hidden from the same state, so
 * they change on the recomposition after the holder applies an event.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Android
import androidx.compose.material.icons.rounded.Fullscreen
import androidx.compose.runtime.Composable
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CollapsibleSection
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.display.domain.ViewerTheme
import now.getlinked.notifications.ui.NotificationAccessLine
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_clipboard
import now.getlinked.ui.resources.home_clipboard_body
import now.getlinked.ui.resources.media_on_mac
import now.getlinked.ui.resources.media_on_mac_body
import now.getlinked.ui.resources.notifications_on_mac
import now.getlinked.ui.resources.notifications_on_mac_body
import now.getlinked.ui.resources.settings_always_on_viewer
import now.getlinked.ui.resources.settings_always_on_viewer_body
import now.getlinked.ui.resources.settings_immersive_mode
import now.getlinked.ui.resources.settings_immersive_mode_body
import now.getlinked.ui.resources.share_setting
import now.getlinked.ui.resources.share_setting_about
import org.jetbrains.compose.resources.stringResource

@Composable
private fun AppearancePage(state: DeviceSettingsUiState, onEvent: (DeviceSettingsEvent) -> Unit) {
    val viewer = state.viewer
    val spacing = LinkTheme.spacing
    // Every ViewerTheme entry is offered in declaration order, so adding an enum value adds it to
    // the picker with no change here.
    val themes = ViewerTheme.entries
    SettingsSectionPage {
        SegmentedList {
            // The picker highlights viewer.theme and never selects on its own; the choice shows
            // only once the ThemeSelected event has updated state.
            item { shape ->
                ThemePicker(
                    shape = shape,
                    themes = themes,
                    selected = viewer.theme,
                    spacing = spacing,
                    onSelect = { onEvent(DeviceSettingsEvent.ThemeSelected(it)) },
                )
            }
            // checked comes only from state, so the switch flips to its new position only after
            // KeepScreenOnChanged has been applied and the page recomposes.
            item { shape ->
                SegmentedSwitchRow(
                    shape = shape,
                    icon = Icons.Rounded.Android,
                    title = stringResource(Res.string.settings_always_on_viewer),
                    body = stringResource(Res.string.settings_always_on_viewer_body),
                    checked = viewer.keepScreenOn,
                    onCheckedChange = { onEvent(DeviceSettingsEvent.KeepScreenOnChanged(it)) },
                )
            }
            // Same controlled pattern as the keep-screen-on row, bound to immersiveMode.
            item { shape ->
                SegmentedSwitchRow(
                    shape = shape,
                    icon = Icons.Rounded.Fullscreen,
                    title = stringResource(Res.string.settings_immersive_mode),
                    body = stringResource(Res.string.settings_immersive_mode_body),
                    checked = viewer.immersiveMode,
                    onCheckedChange = { onEvent(DeviceSettingsEvent.ImmersiveModeChanged(it)) },
                )
            }
        }
    }
}

@Composable
private fun ConnectionPage(state: DeviceSettingsUiState, onEvent: (DeviceSettingsEvent) -> Unit) {
    SettingsGroup {
        // Input mode, remote keyboard and trackpad speed share one group; each callback maps to
        // its own event type, so InputRows never sees the event types.
        InputRows(
            inputMode = state.inputMode,
            remoteKeyboard = state.remoteKeyboard,
            trackpadSpeed = state.trackpadSpeed,
            onInputSelected = { onEvent(DeviceSettingsEvent.InputSelected(it)) },
            onRemoteKeyboardSelected = { onEvent(DeviceSettingsEvent.RemoteKeyboardSelected(it)) },
            onTrackpadSpeedChanged = { onEvent(DeviceSettingsEvent.TrackpadSpeedChanged(it)) },
        )
    }
    SettingsGroup {
        SegmentedList {
            item { shape ->
                AllowMirrorRow(shape, state.shareScreen) {
                    onEvent(DeviceSettingsEvent.ShareScreenChanged(it))
                }
            }
        }
    }
    SettingsGroup {
        SegmentedList {
            item { shape ->
                LinkedOnlySegmentSwitch(
                    shape = shape,
                    title = Res.string.home_clipboard, body = Res.string.home_clipboard_body,
                    checked = state.syncClipboard, onCheckedChange = { onEvent(DeviceSettingsEvent.SyncClipboardChanged(it)) },
                )
            }
            item { shape ->
                LinkedOnlySegmentSwitch(
                    shape = shape,
                    title = Res.string.share_setting, body = Res.string.share_setting_about,
                    checked = state.receiveShares, onCheckedChange = { onEvent(DeviceSettingsEvent.ReceiveSharesChanged(it)) },
                )
            }
            // The check is written as == true, so both false and null hide the reserve rows; for
            // example, null shows two items, true shows three or more. Passing scope = this adds
            // the reserve items to this same SegmentedList, not to a new list.
            if (state.receiveShares == true) guestReserveItems(scope = this, mb = state.guestReserveMb) {
                onEvent(DeviceSettingsEvent.GuestReserveChanged(it))
            }
        }
    }
    // The route and the choice reach the event together, so the handler knows which route's
    // quality changed.
    PictureQualityRows(state.pictureQuality) { route, choice ->
        onEvent(DeviceSettingsEvent.PictureQualityChanged(route, choice))
    }
}

@Composable
private fun NotificationsPage(state: DeviceSettingsUiState, onEvent: (DeviceSettingsEvent) -> Unit) {
    SettingsSectionPage {
        SegmentedList {
            item { shape ->
                Column {
                    LinkedOnlySegmentSwitch(
                        shape = shape,
                        title = Res.string.notifications_on_mac,
                        body  = Res.string.notifications_on_mac_body,
                        feature = Feature.NotificationMirror,
                        checked = state.notificationsOnMac,
                        onCheckedChange = { onEvent(DeviceSettingsEvent.NotificationsOnMacChanged(it)) },
                    )
                    // The access line is visible only when notificationsOnMac is exactly true;
                    // false or null collapses it.
                    CollapsibleSection(visible = state.notificationsOnMac == true) {
                        NotificationAccessLine { onEvent(DeviceSettingsEvent.OpenNotificationAccess) }
                    }
                }
            }
            item { shape ->
                Column {
                    LinkedOnlySegmentSwitch(
                        shape = shape,
                        title = Res.string.media_on_mac,
                        body  = Res.string.media_on_mac_body,
                        feature = Feature.MediaMirror,
                        checked = state.mediaOnMac,
                        onCheckedChange = { onEvent(DeviceSettingsEvent.MediaOnMacChanged(it)) },
                    )
                    // The media row opens the same OpenNotificationAccess event as the
                    // notifications row, so either line leads the handler to one action.
                    CollapsibleSection(visible = state.mediaOnMac == true) {
                        NotificationAccessLine { onEvent(DeviceSettingsEvent.OpenNotificationAccess) }
                    }
                }
            }
        }
    }
}
