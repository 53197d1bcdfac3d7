/*
 * Lays out the general settings section as a full-width tonal card followed by a two-column row of
 * setting groups. Every child gets slices of the same GeneralSettings and reports changes through
 * the single onEvent callback, so this composable holds no state of its own.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.AppIcon
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.CardRow
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.CollapsibleSection
import now.getlinked.designsystem.components.DropdownChip
import now.getlinked.designsystem.components.ListCard
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.IconWeight
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_displays
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.display.domain.AppIconWeight
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.install.domain.InstallSource
import now.getlinked.install.ui.InstallQrCode
import now.getlinked.install.ui.InstallSourceSwitch
import now.getlinked.install.ui.InstallUiState
import now.getlinked.stats.domain.StatsNumber
import now.getlinked.stats.ui.statsNumberLabel
import now.getlinked.ui.resources.*
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.about_version
import now.getlinked.ui.resources.app_name
import now.getlinked.ui.resources.connection_display_body
import now.getlinked.ui.resources.connection_open_at_login
import now.getlinked.ui.resources.device_page_control_allow
import now.getlinked.ui.resources.display_codec
import now.getlinked.ui.resources.display_codec_automatic
import now.getlinked.ui.resources.display_codec_body
import now.getlinked.ui.resources.display_codec_h264
import now.getlinked.ui.resources.display_codec_hevc
import now.getlinked.ui.resources.display_frame_rate
import now.getlinked.ui.resources.display_frame_rate_value
import now.getlinked.ui.resources.display_keep_awake
import now.getlinked.ui.resources.display_keep_awake_body
import now.getlinked.ui.resources.display_resolution
import now.getlinked.ui.resources.display_resolution_body
import now.getlinked.ui.resources.files_settings_browse
import now.getlinked.ui.resources.files_settings_browse_body
import now.getlinked.ui.resources.files_settings_finder
import now.getlinked.ui.resources.files_settings_finder_body
import now.getlinked.ui.resources.files_settings_hidden
import now.getlinked.ui.resources.general_app
import now.getlinked.ui.resources.general_auto_connect
import now.getlinked.ui.resources.general_auto_connect_body
import now.getlinked.ui.resources.general_check_updates
import now.getlinked.ui.resources.general_control
import now.getlinked.ui.resources.general_control_allowed
import now.getlinked.ui.resources.general_control_body
import now.getlinked.ui.resources.general_control_mac_position
import now.getlinked.ui.resources.general_control_needs_allow
import now.getlinked.ui.resources.general_control_none
import now.getlinked.ui.resources.general_control_ready
import now.getlinked.ui.resources.general_displays
import now.getlinked.ui.resources.general_displays_body
import now.getlinked.ui.resources.general_messages_shortcut
import now.getlinked.ui.resources.general_messages_shortcut_body
import now.getlinked.ui.resources.general_open_at_login_body
import now.getlinked.ui.resources.general_shortcut_none
import now.getlinked.ui.resources.general_shortcut_recording
import now.getlinked.ui.resources.general_shortcut_reset
import now.getlinked.ui.resources.general_show_in_menu_bar
import now.getlinked.ui.resources.general_show_in_menu_bar_body
import now.getlinked.ui.resources.general_show_log
import now.getlinked.ui.resources.general_stats
import now.getlinked.ui.resources.general_stats_device
import now.getlinked.ui.resources.general_stats_device_auto
import now.getlinked.ui.resources.general_stats_device_body
import now.getlinked.ui.resources.general_stats_in_menu_bar
import now.getlinked.ui.resources.general_stats_in_menu_bar_body
import now.getlinked.ui.resources.general_stats_number
import now.getlinked.ui.resources.general_stats_number_body
import now.getlinked.ui.resources.general_stats_warn
import now.getlinked.ui.resources.general_stats_warn_body
import now.getlinked.ui.resources.install_title
import now.getlinked.ui.resources.key_repeat_label
import now.getlinked.ui.resources.key_repeat_note
import now.getlinked.ui.resources.menu_browse_files
import now.getlinked.ui.resources.permission_to_use_all_body
import now.getlinked.ui.resources.permission_to_use_all_title
import now.getlinked.ui.resources.permission_to_use_device_body
import now.getlinked.ui.resources.permission_to_use_device_title
import now.getlinked.ui.resources.permission_to_use_title
import now.getlinked.ui.resources.pointer_speed_after
import now.getlinked.ui.resources.pointer_speed_before
import now.getlinked.ui.resources.pointer_speed_label
import now.getlinked.ui.resources.settings_relay_regions_subtitle
import now.getlinked.ui.resources.settings_relay_regions_title
import now.getlinked.ui.resources.settings_section_appearance
import now.getlinked.ui.resources.share_setting
import now.getlinked.ui.resources.share_setting_about
import now.getlinked.ui.resources.stats_anonymous
import now.getlinked.ui.resources.stats_anonymous_off
import now.getlinked.ui.resources.stats_anonymous_on
import now.getlinked.ui.resources.telemetry_switch
import now.getlinked.ui.resources.telemetry_switch_description
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview


/*
 * Builds the Compose cards for the macOS settings screen: app-icon weight selection, anonymous
 * stats opt-out, and pointer and keyboard controls, plus the round check marker used for
 * selection. Each card is stateless. It draws from the settings value it is given and reports
 * every user action as a MacSettingsEvent through the onEvent callback, so the caller must feed
 * updated values back in for the UI to change. Previews wrap the cards in LinkTheme so that theme
 * colors, shapes and spacing resolve.
 */






/** A round marker: filled with a check mark when done, an empty ring otherwise. */
@Composable
internal fun CheckDot(done: Boolean) {
    // Both states share this 20dp size, so a row's trailing slot keeps the same width when its
    // selection flips.
    val size = 20.dp
    if (done) {
        Box(
            Modifier.size(size).background(LinkTheme.colors.primary, LinkTheme.shapes.pill),
            contentAlignment = Alignment.Center,
        ) {
            // The 12dp check sits centered in the 20dp pill, leaving 4dp on each side. It has no
            // content description and is tinted onPrimary to stand out against the primary fill.
            Icon(
                painterResource(DesignRes.drawable.ic_check),
                null,
                modifier = Modifier.size(12.dp),
                tint = LinkTheme.colors.onPrimary,
            )
        }
    } else {
        // The unselected state is an empty 1.5dp strokeStrong ring in the same pill shape, with
        // nothing inside it.
        Box(
            Modifier.size(size)
                .border(1.5.dp, LinkTheme.colors.strokeStrong, LinkTheme.shapes.pill),
        )
    }
}

/*
 * Renders a keyboard-shortcut picker: a focusable pill that records the next key press as the new
 * shortcut, plus a reset button beside it. The recording flag lives in the field's own composition
 * state. Clicking the field or giving it focus starts recording; losing focus, Escape, Backspace,
 * Delete or a key that shortcutOf accepts ends it. The chosen value only leaves through onChange,
 * so the caller owns the stored shortcut and passes it back in as shortcut.
 */
/**
 * An empty shortcut string means no shortcut and is shown with the "none" text resource instead.
 */
@Composable
internal fun ShortcutField(
    shortcut: String,
    onChange: (String) -> Unit,
) {
    // True while the field waits for a key; it drives the colours, the label and whether key
    // events are swallowed.
    var recording by remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.pill
    // While recording, key-down events are consumed to capture the new shortcut.
    val onKey: (KeyEvent) -> Boolean = remember(onChange) {
        {
            // Nothing is consumed when not recording, and only key-down events are handled, so the
            // matching key-up still reaches other handlers.
            when {
                !recording || it.type != KeyEventType.KeyDown -> false
                // Escape leaves recording without calling onChange, so the old shortcut stays
                // while focus remains on the field.
                it.key == Key.Escape -> {
                    recording = false
                    true
                }
                // Backspace and Delete clear the shortcut by passing an empty string.
                it.key == Key.Backspace || it.key == Key.Delete -> {
                    onChange("")
                    recording = false
                    true
                }
                else -> {
                    // When shortcutOf gives null, the event is still consumed and recording
                    // continues, so an unrecognised key neither changes the value nor reaches
                    // other handlers.
                    val next = shortcutOf(it)
                    if (next != null) {
                        onChange(next)
                        recording = false
                    }
                    true
                }
            }
        }
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // focusRequester sits before focusable so that requestFocus targets this node. Focus
        // changes set recording, so tabbing in starts recording and moving focus away cancels it.
        // The click handler also sets recording directly, since the field may already be focused
        // (as after Escape), and then no focus change would set it.
        Box(
            modifier = Modifier
                .height(LinkTheme.density.smallControl)
                .widthIn(min = 112.dp)
                .focusRing(shape)
                .clip(shape)
                .background(if (recording) colors.primaryContainer else colors.surfaceHigh)
                .border(1.dp, if (recording) MaterialTheme.colorScheme.primary else colors.stroke, shape)
                .focusRequester(focus)
                .onFocusChanged { recording = it.isFocused }
                .onPreviewKeyEvent(onKey)
                .focusable()
                .pressable(semanticsRole = Role.Button) { recording = true; focus.requestFocus() }
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                if (recording) stringResource(Res.string.general_shortcut_recording)
                else shortcut.ifEmpty { stringResource(Res.string.general_shortcut_none) },
                color = if (recording) MaterialTheme.colorScheme.primary else colors.onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        // The reset button shows only when the value differs from DefaultShortcut, including when
        // it is empty; clicking it passes DefaultShortcut to onChange.
        if (shortcut != DefaultShortcut) {
            PillButton(
                stringResource(Res.string.general_shortcut_reset),
                onClick = remember(onChange) { { onChange(DefaultShortcut) } },
                role = PillStyle.Quiet,
                height = LinkTheme.density.smallControl,
            )
        }
    }
}

/** Shortcut restored by the reset button. */
private const val DefaultShortcut = "\u2325\u2318M"

/*
 * Builds the Compose cards of a macOS settings screen: general, files, extended display and
 * on-device app. Each composable only reads the settings snapshot it is given and turns every user
 * action into a MacSettingsEvent passed to onEvent. The caller owns the state, so a control only
 * changes after the caller recomposes with new values. Shortcut recording runs from
 * ShortcutField's key handler through shortcutOf, and the result is sent as
 * MessagesShortcutChanged. ExtendedDisplayCard decides which rows to show from the mode in effect,
 * passed as now, not from the mode chosen in the settings.
 */
// Keys that can end a recorded shortcut, with the text shown for them.
private val ShortcutKeys: Map<Key, String> = mapOf(
    Key.A to "A", Key.B to "B", Key.C to "C", Key.D to "D", Key.E to "E", Key.F to "F",
    Key.G to "G", Key.H to "H", Key.I to "I", Key.J to "J", Key.K to "K", Key.L to "L",
    Key.M to "M", Key.N to "N", Key.O to "O", Key.P to "P", Key.Q to "Q", Key.R to "R",
    Key.S to "S", Key.T to "T", Key.U to "U", Key.V to "V", Key.W to "W", Key.X to "X",
    Key.Y to "Y", Key.Z to "Z",
    Key.Zero to "0", Key.One to "1", Key.Two to "2", Key.Three to "3", Key.Four to "4",
    Key.Five to "5", Key.Six to "6", Key.Seven to "7", Key.Eight to "8", Key.Nine to "9",
)

// Turns a key press into shortcut text such as "⌃⌥⇧⌘K"; needs ⌘, ⌥ or ⌃ held and a known key.
private fun shortcutOf(event: KeyEvent): String? {
    // Shift is not enough on its own, so plain typing and Shift combinations are never recorded.
    // For example, Shift+K returns null, while Option+Shift+K is accepted.
    if (!event.isMetaPressed && !event.isAltPressed && !event.isCtrlPressed) return null
    // Presses of other keys, such as arrows, function keys or a modifier pressed alone, also
    // return null. Holding ⌘ therefore records nothing until a letter or digit follows.
    val key = ShortcutKeys[event.key] ?: return null
    return buildString {
        // Symbols are always written in the order Control, Option, Shift, Command, whatever order
        // the keys were pressed in. The same combination always gives the same text; for example,
        // Command+Shift+K gives "⇧⌘K".
        if (event.isCtrlPressed) append('\u2303')
        if (event.isAltPressed) append('\u2325')
        if (event.isShiftPressed) append('\u21e7')
        if (event.isMetaPressed) append('\u2318')
        append(key)
    }
}









/*
 * Draws the general block of the Mac settings screen: a tonal card with the app icon, the app
 * name, a version chip, an optional update status and two action buttons. It holds no state of its
 * own. It reads everything from GeneralSettings and sends the two button clicks back as
 * MacSettingsEvent values through onEvent, so whatever handles those events decides what happens
 * next.
 */
/**
 * Takes spacing as a parameter, and the outer row gap comes from its s4 value, while the inner
 * gaps are fixed dp values.
 */
@Composable
internal fun GeneralSection(
    general: GeneralSettings,
    spacing: LinkSpacing,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    TonalCard {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s4),
        ) {
            AppIcon(size = 56.dp)
            // The weight of 1f gives this column all the width left after the icon and both
            // buttons, so the buttons stay at their natural size at the right end of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    stringResource(Res.string.app_name),
                    style = MaterialTheme.typography.titleLarge,
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The version string from GeneralSettings fills the about_version resource,
                    // which supplies the text around it.
                    Chip(stringResource(Res.string.about_version, general.version))
                    // The update status is only shown once one is known.
                    general.update?.let {
                        Text(
                            it.label(),
                            color = LinkTheme.colors.text2,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
            // The Ghost style sets this button apart from the check-for-updates button next to it,
            // which uses PillButton's default style.
            PillButton(
                stringResource(Res.string.general_show_log),
                onClick = { onEvent(MacSettingsEvent.ShowLog) },
                style = PillStyle.Ghost,
            )
            PillButton(
                stringResource(Res.string.general_check_updates),
                onClick = { onEvent(MacSettingsEvent.CheckForUpdates) },
            )
        }
    }
}

/*
 * Settings cards for the macOS app that draw rows from the state passed in and turn every user
 * action into a MacSettingsEvent sent to onEvent. Nothing here keeps its own state, so a control
 * only shows a new value after the caller hands back updated state. Dropdowns keep a list of
 * values beside a list of labels in the same order, so the chosen index maps straight back to a
 * value.
 */
// Appearance card: app icon weight slider.
@Composable
fun MacAppearanceCard(
    weight: AppIconWeight,
    onEvent: (MacSettingsEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The slider shows the weight passed in and reports a pick as IconWeightChanged, leaving the
    // update to the event handler.
    IconWeightSlider(
        weight = weight,
        onChange = { onEvent(MacSettingsEvent.IconWeightChanged(it)) },
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = LinkTheme.density.rowPaddingHorizontal,
                vertical = LinkTheme.spacing.s3,
            ),
    )
}

// Stats options: menu bar toggle, shown number, device and warning.
@Composable
internal fun StatsGroup(
    stats: StatsSettings,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Entries are in declaration order, and the labels below are built from this same list, so
    // index i always names numberOptions[i].
    val numberOptions = StatsNumber.entries
    SwitchRow(
        title = stringResource(Res.string.general_stats_in_menu_bar),
        detail = stringResource(Res.string.general_stats_in_menu_bar_body),
        checked = stats.inMenuBar,
        onCheckedChange = { onEvent(MacSettingsEvent.StatsInMenuBarChanged(it)) },
        modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
    )
    // With the menu bar toggle off, only that toggle is shown; the other stats settings stay in
    // state unchanged but drop out of the UI.
    if (!stats.inMenuBar) return

    RowDivider()
    ListRow(
        title = stringResource(Res.string.general_stats_number),
        detail = stringResource(Res.string.general_stats_number_body),
        trailing = {
            DropdownChip(
                options = numberOptions.map { statsNumberLabel(it) },
                selected = numberOptions.indexOf(stats.number),
                onSelect = { onEvent(MacSettingsEvent.StatsNumberSelected(numberOptions[it])) },
            )
        },
    )

    RowDivider()
    // Option 0 is the automatic device, represented by null.
    val deviceOptions = listOf<String?>(null) + stats.devices.map { it.id }
    ListRow(
        title = stringResource(Res.string.general_stats_device),
        detail = stringResource(Res.string.general_stats_device_body),
        trailing = {
            // Labels follow deviceOptions in order: with two devices both lists hold three entries,
            // and index 0 is the auto label.
            val labels = listOf(stringResource(Res.string.general_stats_device_auto)) +
                stats.devices.map { it.name }
            // If stats.device is an id no longer in devices, indexOf gives -1 and the chip shows Auto;
            // for example, devices A and B with a saved id C shows index 0.
            DropdownChip(
                options = labels,
                selected = deviceOptions.indexOf(stats.device).coerceAtLeast(0),
                onSelect = { onEvent(MacSettingsEvent.StatsDeviceSelected(deviceOptions[it])) },
            )
        },
    )

    RowDivider()
    SwitchRow(
        title = stringResource(Res.string.general_stats_warn),
        detail = stringResource(Res.string.general_stats_warn_body),
        checked = stats.warn,
        onCheckedChange = { onEvent(MacSettingsEvent.StatsWarnChanged(it)) },
        modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
    )
}

/**
 * Sends only the device id with the new on/off value, not the device object.
 */
private fun onControlChanged(
    onEvent: (MacSettingsEvent) -> Unit,
    device: ControlDevice,
    on: Boolean,
) = onEvent(MacSettingsEvent.ControlChanged(device.id, on))

/**
 * Like the switch helper, it reports the chosen edge keyed by device id.
 */
private fun onControlSideSelected(
    onEvent: (MacSettingsEvent) -> Unit,
    device: ControlDevice,
    side: ScreenEdge,
) = onEvent(MacSettingsEvent.ControlSideSelected(device.id, side))

/*
 * Builds the pointer-and-keyboard part of the Mac settings screen as Compose content. It shows a
 * description, a row for the Mac's own control permission with an allow button, and one switch row
 * per connected device. Mac devices whose control is on also get a collapsible screen-edge picker.
 * Every user action becomes a MacSettingsEvent passed to the caller's onEvent callback. The only
 * state touched here is the shortcut field's recording flag, a MutableState<Boolean> supplied by
 * the caller.
 */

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
        onControlSideSelected(
            onEvent,
            device,
            edge
        )
    } }
    DevicePosition(
        side = device.control.side,
        onSelected = onEdgeChanged,
        deviceName = device.name,
        deviceKind = DeviceKind.Device,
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
internal fun PointerAndKeyboardGroupContent(spacing: LinkSpacing, control: PointerAndKeyboard, onEvent: (MacSettingsEvent) -> Unit) {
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
                onControlChanged(
                    onEvent,
                    device,
                    checked
                )
            } },
            trailing = { DeviceCheckContent(device) },
            modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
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

/*
 * Renders the Mac settings rows for file handling and the extended display. Each control reads its
 * current value from a settings object and reports user changes by wrapping them in a
 * MacSettingsEvent and passing it to onEvent, so these functions hold no state of their own.
 * Callbacks are remembered with onEvent as the key, so the same lambda instance is reused across
 * recompositions until the handler changes.
 */
/**
 * Shows two switches and a browse button, with dividers between them.
 */
@Composable
internal fun FilesCardContent(files: FilesSettings, onEvent: (MacSettingsEvent) -> Unit) {
    SwitchRow(
        title = stringResource(Res.string.files_settings_finder),
        subtitle = stringResource(Res.string.files_settings_finder_body),
        modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
        checked = files.showInFinder,
        onCheckedChange = remember(onEvent) {
            { checked -> onEvent(MacSettingsEvent.ShowInFinderChanged(checked)) }
        },
    )
    RowDivider()
    SwitchRow(
        title = stringResource(Res.string.files_settings_hidden),
        subtitle = null,
        modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
        checked = files.showHiddenFiles,
        onCheckedChange = remember(onEvent) {
            { checked -> onEvent(MacSettingsEvent.ShowHiddenFilesChanged(checked)) }
        },
    )
    RowDivider()
    // The only control in this row is the leading PillButton, and pressing it sends BrowseFiles
    // with no payload.
    ListRow(
        title = stringResource(Res.string.files_settings_browse),
        subtitle = stringResource(Res.string.files_settings_browse_body),
        leading = {
            PillButton(
                text = stringResource(Res.string.menu_browse_files),
                onClick = remember(onEvent) { { onEvent(MacSettingsEvent.BrowseFiles) } },
                icon = painterResource(DesignSystemRes.drawable.ic_folder),
                size = LinkTheme.density.smallControl,
            )
        },
    )
}

/**
 * Sends the raw position picked in the dropdown, so the index refers to the same list that
 * resolutionIndex indexes.
 */
@Composable
private fun ExtendedDisplayCardResolution(
    display: DisplaySettings,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    DropdownChip(
        label = display.resolutions,
        selectedIndex = display.resolutionIndex,
        onSelected = remember(onEvent) { { index -> onEvent(MacSettingsEvent.ResolutionSelected(index)) } },
    )
}

@Composable
private fun ExtendedDisplayCardFrameRate(
    display: DisplaySettings,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Each frame rate is formatted through the value string, and the list keeps its order, so
    // segment i stands for display.frameRates[i]. For example, with frameRates [30, 60], tapping
    // the second segment sends FrameRateSelected(1).
    Segmented(
        labels = display.frameRates.map { hz -> stringResource(Res.string.display_frame_rate_value, hz) },
        selectedIndex = display.frameRateIndex,
        onSelected = remember(onEvent) { { index -> onEvent(MacSettingsEvent.FrameRateSelected(index)) } },
    )
}

@Composable
private fun ExtendedDisplayCardCodec(
    display: DisplaySettings,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Labels are in VideoCodecChoice entry order, so a segment index maps straight to an entry.
    val codecLabels = listOf(
        stringResource(Res.string.display_codec_automatic),
        stringResource(Res.string.display_codec_h264),
        stringResource(Res.string.display_codec_hevc),
    )
    // Ordinal and entries[index] are inverse mappings: tapping segment 2 sends entries[2], and if
    // the state then holds that entry, its ordinal 2 highlights the same segment. The label list
    // must therefore keep the same size as VideoCodecChoice.entries.
    Segmented(
        labels = codecLabels,
        selectedIndex = display.codec.ordinal,
        onSelected = remember(onEvent) {
            { index -> onEvent(MacSettingsEvent.CodecSelected(VideoCodecChoice.entries[index])) }
        },
    )
}

/**
 * This is a plain function, not a composable, so it can be called from any callback to report the
 * keep-awake switch.
 */
private fun ExtendedDisplayCardKeepMacAwakeChanged(
    onEvent: (MacSettingsEvent) -> Unit,
    checked: Boolean,
) {
    onEvent(MacSettingsEvent.KeepMacAwakeChanged(checked))
}

/*
 * Builds two settings cards from state that is passed in: one with menus for display resolution,
 * frame rate and codec plus a keep-awake switch, the other with an install QR code and a source
 * switch. Neither card holds state of its own. Every user change goes up as a MacSettingsEvent
 * through the single onEvent callback, and the caller sends new settings back down.
 */
/**
 * Each menu gets the whole DisplaySettings and the same onEvent, so each one reads its own field
 * and raises its own event.
 */
@Composable
fun ExtendedDisplayCard(
    display: DisplaySettings,
    now: DisplayMode?,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    ListCard {
        // The subtitle depends on whether now is present: for example, a mode of 1920, 1080 and 60
        // fills the three placeholders of connection_display_body in that order.
        ListRow(
            stringResource(Res.string.display_resolution),
            subtitle =
                if (now != null) {
                    // Shows the mode the display is currently running in.
                    stringResource(Res.string.connection_display_body, now.width, now.height, now.refreshRate)
                } else {
                    // When no current mode is reported (now is null), a generic description is
                    // shown instead.
                    stringResource(Res.string.display_resolution_body)
                },
            trailing = { ExtendedDisplayCardResolution(display = display, onEvent = onEvent) },
        )
        RowDivider()
        ListRow(
            stringResource(Res.string.display_frame_rate),
            trailing = { ExtendedDisplayCardFrameRate(display = display, onEvent = onEvent) },
        )
        RowDivider()
        ListRow(
            stringResource(Res.string.display_codec),
            subtitle = stringResource(Res.string.display_codec_body),
            trailing = { ExtendedDisplayCardCodec(display = display, onEvent = onEvent) },
        )
        RowDivider()
        // The switch state comes from display.keepMacAwake. Keying remember on onEvent keeps the
        // same lambda across recompositions until the callback changes, so SwitchRow does not get
        // a new listener each time.
        SwitchRow(
            stringResource(Res.string.display_keep_awake),
            stringResource(Res.string.display_keep_awake_body),
            display.keepMacAwake,
            remember(onEvent) { { checked: Boolean -> onEvent(MacSettingsEvent.KeepMacAwakeChanged(checked)) } },
            modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
        )
    }
}

/**
 * A null install makes the composable return early, so the card is not drawn at all rather than
 * drawn empty.
 */
@Composable
fun DeviceAppCard(
    install: InstallUiState?,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Nothing to show until the install state is known.
    val state = install ?: return
    ListCard {
        Column(
            modifier = Modifier.padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        ) {
            // The QR code has a fixed size, and the title takes the rest of the row's width
            // through weight(1f).
            Row(
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                InstallQrCode(state, size = 112.dp)
                Text(
                    text = stringResource(Res.string.install_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // This uses the same remember-on-onEvent pattern: each chosen InstallSource is wrapped
            // in InstallSourceSelected, and the switch spans the full card width.
            InstallSourceSwitch(
                state,
                remember(onEvent) { { source: InstallSource -> onEvent(MacSettingsEvent.InstallSourceSelected(source)) } },
                Modifier.fillMaxWidth(),
                true,
            )
        }
    }
}

/*
 * Builds a private lookup from Compose key constants to the one-character text that stands for
 * each letter or digit key in a shortcut.
 */

@Composable
private fun UpdateStatus.label(): String = when (this) {
    UpdateStatus.Checking -> stringResource(Res.string.general_update_checking)
    is UpdateStatus.UpToDate -> stringResource(Res.string.general_update_up_to_date, checkedAt)
    is UpdateStatus.Available -> stringResource(Res.string.general_update_available, version)
}
