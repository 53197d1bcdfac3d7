/*
 * Builds the pointer-and-keyboard part of the Mac settings screen as Compose content. It shows a
 * description, a row for the Mac's own control permission with an allow button, and one switch row
 * per connected device. Mac devices whose control is on also get a collapsible screen-edge picker.
 * Every user action becomes a MacSettingsEvent passed to the caller's onEvent callback. The only
 * state touched here is the shortcut field's recording flag, a MutableState<Boolean> supplied by
 * the caller.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import org.jetbrains.compose.resources.stringResource
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CollapsibleSection
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_page_control_allow
import now.getlinked.ui.resources.general_control_allowed
import now.getlinked.ui.resources.general_control_body
import now.getlinked.ui.resources.general_control_mac_position
import now.getlinked.ui.resources.general_control_needs_allow
import now.getlinked.ui.resources.general_control_none
import now.getlinked.ui.resources.general_control_ready

// Declared elsewhere in this file:
// fun CheckDot(done: Boolean)
// fun DeviceSwitchChanged(onEvent: (MacSettingsEvent) -> Unit, device: ControlDevice, checked: Boolean)
// fun DeviceEdgeChanged(onEvent: (MacSettingsEvent) -> Unit, device: ControlDevice, edge: ScreenEdge)

/** Screen-edge picker shown beneath a Mac device's control switch. */
@Composable
private fun DevicePositionContent(device: ControlDevice, onEvent: (MacSettingsEvent) -> Unit) {
    Text(
        text = stringResource(Res.string.general_control_mac_position),
        style = MaterialTheme.typography.bodyLarge,
    )
    // The callback is keyed on both onEvent and device, so a new device value rebuilds it and an
    // edge change is never reported against an older device snapshot.
    val onEdgeChanged = remember(onEvent, device) { { edge: ScreenEdge ->
        DeviceEdgeChanged(
            onEvent,
            device,
            edge
        )
    } }
    DevicePosition(
        selected = device.control.side,
        onChange = onEdgeChanged,
        deviceName = device.name,
        kind = DeviceKind.Device,
        modifier = Modifier.padding(top = LinkTheme.spacing.s3),
        macScreen = device.control.macScreen,
    )
}

@Composable
private fun DeviceCheckContent(device: ControlDevice) {
    // The dot is filled only when control is on and no blocker is set. For example, on=true with
    // blocked=MacAccessibility gives an empty dot, even though the row's text says ready because
    // that blocker is filtered out below.
    CheckDot(done = device.control.on && device.control.blocked == null)
}

@Composable
private fun ColumnScope.DeviceCollapsibleContent(device: ControlDevice, onEvent: (MacSettingsEvent) -> Unit) {
    // The divider separates the picker from the device's switch row drawn above it.
    RowDivider()
    ListRow { DevicePositionContent(device, onEvent) }
}

@Composable
private fun MacAllowedCheckContent(control: PointerAndKeyboard) {
    CheckDot(done = control.macAllowed)
}

@Composable
private fun AllowControlButton(onEvent: (MacSettingsEvent) -> Unit) {
    val label = stringResource(Res.string.device_page_control_allow)
    // Remembering the lambda keeps the same click handler instance across recompositions until
    // onEvent changes.
    val onClick = remember(onEvent) { { onEvent(MacSettingsEvent.AllowControl) } }
    PillButton(
        text = label,
        onClick = onClick,
        style = PillStyle.Tonal,
        size = LinkTheme.density.smallControl,
    )
}

@Composable
private fun PointerAndKeyboardGroupContent(spacing: LinkSpacing, control: PointerAndKeyboard, onEvent: (MacSettingsEvent) -> Unit) {
    Text(
        text = stringResource(Res.string.general_control_body),
        color = LinkTheme.colors.text2,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(
            start = LinkTheme.density.rowPaddingHorizontal,
            end = LinkTheme.density.rowPaddingHorizontal,
            top = spacing.s4,
            bottom = spacing.s3,
        ),
    )
    RowDivider()
    // When macAllowed is false the row shows the needs-allow title and the allow button. When it
    // is true the action slot is null, so no button is drawn.
    ListRow(
        title = stringResource(
            if (control.macAllowed) Res.string.general_control_allowed else Res.string.general_control_needs_allow,
        ),
        action = if (control.macAllowed) null else { { AllowControlButton(onEvent) } },
        trailing = { MacAllowedCheckContent(control) },
    )
    // With no devices, a placeholder row with an empty dot stands in for the device list.
    if (control.devices.isEmpty()) {
        RowDivider()
        ListRow(
            title = stringResource(Res.string.general_control_none),
            trailing = { CheckDot(done = false) },
        )
    }
    for (device in control.devices) {
        RowDivider()
        // Accessibility is reported on the Mac row itself, so it is not repeated per device.
        val blocker = device.control.blocked?.takeIf {
            it != ControlBlocker.MacAccessibility
        }
        SwitchRow(
            title = device.name,
            supporting = blocker?.let { stringResource(it.message) }
                ?: stringResource(Res.string.general_control_ready),
            checked = device.control.on,
            onCheckedChange = remember(onEvent, device) { { checked: Boolean ->
                DeviceSwitchChanged(
                    onEvent,
                    device,
                    checked
                )
            } },
            trailing = { DeviceCheckContent(device) },
        )
        // Only Mac devices get the edge picker. Its open state follows the switch, so turning
        // control off collapses it.
        if (device.mac) {
            CollapsibleSection(
                open = device.control.on,
                content = { DeviceCollapsibleContent(device, onEvent) },
            )
        }
    }
}

/**
 * Only losing focus clears recording. Gaining focus leaves the flag unchanged, so recording starts
 * only through a click.
 */
private fun ShortcutFieldFocusChanged(recording: MutableState<Boolean>, it: FocusState) {
    if (!it.isFocused) recording.setShortcutFieldRecording(false)
}

private fun ShortcutFieldClick(focus: FocusRequester, recording: MutableState<Boolean>) {
    // Recording is set before focus is requested. The flag then stays true for as long as the
    // field keeps focus.
    recording.setShortcutFieldRecording(true)
    focus.requestFocus()
}

/**
 * Reads the shared recording flag. It is true between a click on the field and the field losing
 * focus.
 */
private fun MutableState<Boolean>.shortcutFieldRecording(): Boolean = value

private fun MutableState<Boolean>.setShortcutFieldRecording(value: Boolean) {
    this.value = value
}

/**
 * Forwards the switch value unchanged as a ShowInFinderChanged event.
 */
private fun FilesCardShowInFinder(onEvent: (MacSettingsEvent) -> Unit, checked: Boolean) {
    onEvent(MacSettingsEvent.ShowInFinderChanged(checked))
}

/**
 * Forwards the switch value unchanged as a ShowHiddenFilesChanged event.
 */
private fun FilesCardShowHidden(onEvent: (MacSettingsEvent) -> Unit, checked: Boolean) {
    onEvent(MacSettingsEvent.ShowHiddenFilesChanged(checked))
}
