/*
 * Builds a phone's connection settings page as a stack of cards and segmented lists. Each one
 * reads a field of DeviceSettingsUiState and reports user changes as a DeviceSettingsEvent through
 * the single onEvent callback. None of these composables keeps state: a switch shows the value in
 * state and only emits an event, so it changes only after whoever owns the state applies the event
 * and recomposes. The mouse/keyboard and touch-input sections appear only when their state fields
 * are non-null. AllowMirrorRow is a standalone mirroring toggle row built the same way.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ScreenShare
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SegmentSwitchRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.SectionTitle
import now.getlinked.input.ui.MouseKeyboardCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_screen
import now.getlinked.ui.resources.settings_allow_mirror
import now.getlinked.ui.resources.settings_allow_mirror_off
import now.getlinked.ui.resources.settings_allow_mirror_on
import now.getlinked.ui.resources.settings_clipboard_auto_paste
import now.getlinked.ui.resources.settings_clipboard_auto_paste_ask
import now.getlinked.ui.resources.settings_clipboard_auto_paste_on
import now.getlinked.ui.resources.settings_pin_devices
import now.getlinked.ui.resources.settings_pin_devices_describe
import now.getlinked.ui.resources.settings_section_clipboard
import now.getlinked.ui.resources.settings_show_mac_control
import now.getlinked.ui.resources.settings_show_mac_control_off
import now.getlinked.ui.resources.settings_show_mac_control_on
import now.getlinked.ui.resources.touch_input
import org.jetbrains.compose.resources.stringResource

/**
 * Children are emitted straight into the caller's layout with no wrapper, so the call order here
 * is the on-screen order.
 */
@Composable
private fun ConnectionPage(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
) {
    // Gets a bare Modifier, so no extra size, padding or tag is applied to this card.
    LinkedMacsCard(state = state, onEvent = onEvent, modifier = Modifier)
    ConnectionStatsCard(state = state, onEvent = onEvent)
    // A null mouseKeyboard omits the card entirely. Its two buttons map to events that carry no
    // data.
    state.mouseKeyboard?.let { mouseKeyboard ->
        MouseKeyboardCard(
            status = mouseKeyboard,
            onTurnOnPointer = { onEvent(DeviceSettingsEvent.TurnOnPointer) },
            onChooseKeyboard = { onEvent(DeviceSettingsEvent.ChooseKeyboard) },
        )
    }
    // The section title sits inside the same let as the page, so a null input hides both together.
    state.input?.let { input ->
        SectionTitle(
            stringResource(Res.string.touch_input),
            contentPadding = PaddingValues(start = LinkTheme.spacing.s1),
        )
        // isPremium is always passed as true from this page. remoteKeyboard and trackpadSpeed come
        // from top-level state fields, but they are shown only when input is present.
        TouchInputPage(
            settings = input,
            onInputMode = { onEvent(DeviceSettingsEvent.SetInputMode(it)) },
            isPremium = true,
            remoteKeyboard = state.remoteKeyboard,
            onRemoteKeyboard = { onEvent(DeviceSettingsEvent.SetRemoteKeyboard(it)) },
            trackpadSpeed = state.trackpadSpeed,
            onTrackpadSpeed = { onEvent(DeviceSettingsEvent.SetTrackpadSpeed(it)) },
        )
    }
    SegmentedList(
        headline = stringResource(Res.string.home_screen),
        content = {
            segment {
                // shape is not a parameter here; it comes from the enclosing segment/item scope.
                // The e2e test tags on these rows let UI tests find each switch.
                item(
                    content = {
                        SegmentSwitchRow(
                            shape = shape,
                            title = stringResource(Res.string.settings_show_mac_control),
                            supportingText = stringResource(
                                if (state.showMacControl) {
                                    Res.string.settings_show_mac_control_on
                                } else {
                                    Res.string.settings_show_mac_control_off
                                },
                            ),
                            checked = state.showMacControl,
                            onCheckedChange = { onEvent(DeviceSettingsEvent.SetShowMacControl(it)) },
                            modifier = Modifier.testTag("e2e:settings.showMacControl"),
                        )
                    },
                )
                // Shows the pinned-control count, and a click emits ManageControls rather than
                // changing any setting here.
                item(
                    content = {
                        ShowAllControlsRow(
                            count = state.pinnedControlCount,
                            onClick = { onEvent(DeviceSettingsEvent.ManageControls) },
                        )
                    },
                )
            }
        },
    )
    SegmentedList(
        headline = stringResource(Res.string.settings_section_clipboard),
        content = {
            segment {
                item(
                    content = {
                        SegmentSwitchRow(
                            shape = shape,
                            title = stringResource(Res.string.settings_clipboard_auto_paste),
                            supportingText = stringResource(
                                if (state.autoPasteMode == AutoPasteMode.ASK) {
                                    Res.string.settings_clipboard_auto_paste_ask
                                } else {
                                    Res.string.settings_clipboard_auto_paste_on
                                },
                            ),
                            checked = state.autoPasteMode != AutoPasteMode.ASK,
                            onCheckedChange = { onEvent(DeviceSettingsEvent.SetAutoPaste(it)) },
                            modifier = Modifier.testTag("e2e:settings.autoPaste"),
                        )
                    },
                )
                // Unlike the other rows, this supporting text is fixed and does not follow the
                // switch state.
                item(
                    content = {
                        SegmentSwitchRow(
                            shape = shape,
                            title = stringResource(Res.string.settings_pin_devices),
                            supportingText = stringResource(Res.string.settings_pin_devices_describe),
                            checked = state.showPinDevices,
                            onCheckedChange = { onEvent(DeviceSettingsEvent.SetShowPinDevices(it)) },
                            modifier = Modifier.testTag("e2e:settings.showPinDevices"),
                        )
                    },
                )
            }
        },
    )
    // These remaining cards receive the whole state and callback and pick their own fields.
    ConnectionCard(state = state, onEvent = onEvent)
    // Forwards both the route and the chosen value, so one event covers every route's quality
    // choice.
    PictureQualityCard(
        quality = state.pictureQuality,
        onChoice = { route, choice -> onEvent(DeviceSettingsEvent.SetPictureQuality(route, choice)) },
    )
    ReportsCard(state = state, onEvent = onEvent)
}
