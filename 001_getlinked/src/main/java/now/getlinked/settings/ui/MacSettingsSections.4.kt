/*
 * Builds the Compose cards of a macOS settings screen: general, files, extended display and
 * on-device app. Each composable only reads the settings snapshot it is given and turns every user
 * action into a MacSettingsEvent passed to onEvent. The caller owns the state, so a control only
 * changes after the caller recomposes with new values. Shortcut recording runs from
 * ShortcutField's key handler through shortcutOf, and the result is sent as
 * MessagesShortcutChanged. ExtendedDisplayCard decides which rows to show from the mode in effect,
 * passed as now, not from the mode chosen in the settings.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_displays
import now.getlinked.install.ui.InstallUiState
import now.getlinked.ui.resources.*
import org.jetbrains.compose.resources.stringResource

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

/**
 * Draws three cards in a fixed order: startup, extended display, then software update. Every
 * control shows the value passed in, and a change only reaches the screen once the caller feeds
 * new settings back.
 */
@Composable
internal fun GeneralSection(
    general: GeneralSettings,
    update: UpdateStatus,
    displays: DisplaySettings,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    CardGroup(stringResource(Res.string.general_startup)) {
        SettingToggle(
            title = stringResource(Res.string.general_open_at_login),
            checked = general.openAtLogin,
            onCheckedChange = { onEvent(MacSettingsEvent.OpenAtLoginChanged(it)) },
        )
        SettingToggle(
            title = stringResource(Res.string.general_auto_connect),
            checked = general.autoConnect,
            onCheckedChange = { onEvent(MacSettingsEvent.AutoConnectChanged(it)) },
        )
        SettingToggle(
            title = stringResource(Res.string.general_receive_shares),
            checked = general.receiveShares,
            onCheckedChange = { onEvent(MacSettingsEvent.ReceiveSharesChanged(it)) },
        )
        // The stepper is given the range 0..3 for the guest reserve value.
        SettingStepper(
            title = stringResource(Res.string.general_guest_reserve),
            value = general.guestReserve,
            onValueChange = { onEvent(MacSettingsEvent.GuestReserveChanged(it)) },
            limits = 0..3,
        )
        SettingToggle(
            title = stringResource(Res.string.general_show_menu_bar_item),
            checked = general.showInMenuBar,
            onCheckedChange = { onEvent(MacSettingsEvent.ShowInMenuBarChanged(it)) },
        )
        SettingToggle(
            title = stringResource(Res.string.general_share_usage_reports),
            checked = general.shareReports,
            onCheckedChange = { onEvent(MacSettingsEvent.ShareReportsChanged(it)) },
        )
        // The last row in each card sets showDivider = false, so no divider is drawn after it. The
        // same pattern repeats in every card below.
        Setting(title = stringResource(Res.string.general_send_messages), showDivider = false) {
            ShortcutField(
                shortcut = general.messagesShortcut,
                onChange = { onEvent(MacSettingsEvent.MessagesShortcutChanged(it)) },
            )
        }
    }

    CardGroup(stringResource(Res.string.general_extended_display)) {
        Setting(
            title = stringResource(Res.string.general_extended_display_with, displays.extendedDisplay.label(displays.extendedDisplayResolution)),
            showDivider = false,
        ) {
            PillButton(
                stringResource(Res.string.general_arrange),
                onClick = { onEvent(MacSettingsEvent.ArrangeDisplays) },
                leadingIcon = painterResource(DesignSystemRes.drawable.ic_displays),
                size = LinkTheme.density.smallControl,
            )
        }
    }

    CardGroup(stringResource(Res.string.general_software_update)) {
        // The version shown is the one fixed into BuildConfig when the app was built, not one
        // fetched at runtime.
        Setting(title = stringResource(Res.string.general_on_device_version)) { Text(BuildConfig.VERSION_NAME, onSurfaceSecondary) }
        Setting(title = stringResource(Res.string.general_update_status)) { Text(update.label(), onSurfaceSecondary) }
        Setting(title = stringResource(Res.string.general_check_for_updates), showDivider = false) {
            // The button is disabled while the status is Checking. This keeps a second
            // CheckForUpdates event from being sent while a check is already running.
            PillButton(
                stringResource(Res.string.general_check),
                onClick = { onEvent(MacSettingsEvent.CheckForUpdates) },
                variant = ButtonVariant.Outline,
                enabled = update !is UpdateStatus.Checking,
                size = LinkTheme.density.smallControl,
            )
        }
    }
}

@Composable
private fun UpdateStatus.label(): String = when (this) {
    UpdateStatus.Checking -> stringResource(Res.string.general_update_checking)
    is UpdateStatus.UpToDate -> stringResource(Res.string.general_update_up_to_date, checkedAt)
    is UpdateStatus.Available -> stringResource(Res.string.general_update_available, version)
}

@Composable
internal fun FilesCard(files: FilesSettings, onEvent: (MacSettingsEvent) -> Unit) {
    // The files card has two rows: a choice for automatically receiving files and a toggle for
    // clipboard sharing.
    CardGroup(heading = stringResource(Res.string.advanced_files)) {
        SettingChoice(
            title = stringResource(Res.string.files_auto_receive_files),
            current = files.autoReceiveFiles,
            onSelect = { onEvent(MacSettingsEvent.AutoReceiveFilesChanged(it)) },
        )
        SettingToggle(
            title = stringResource(Res.string.files_clipboard_sharing),
            checked = files.clipboardSharing,
            onCheckedChange = { onEvent(MacSettingsEvent.ClipboardSharingChanged(it)) },
            showDivider = false,
        )
    }
}

@Suppress("FunctionNaming")
@Composable
private fun ShortcutField(shortcut: String, onChange: (String) -> Unit) {
    // When no shortcut is stored, a prompt is shown in its place. Because the field is read-only
    // and onValueChange ignores input, the text only changes when the caller sends back a new
    // shortcut.
    BasicTextField(
        value = if (shortcut.isEmpty()) "Click to record" else shortcut,
        onValueChange = {}, singleLine = true, readOnly = true,
        modifier = Modifier
            .clip(shapes.md)
            .background(background)
            .onKeyEvent { event ->
                val combo = shortcutOf(event) ?: return@onKeyEvent false
                onChange(combo)
                true
            }
            .padding(horizontal = space.submenuPadding, vertical = space.md),
    )
}

@Composable
internal fun ExtendedDisplayCard(display: DisplaySettings, now: DisplayMode?, onEvent: (MacSettingsEvent) -> Unit) {
    CardGroup(heading = stringResource(Res.string.advanced_display)) {
        SettingChoice(
            title = stringResource(Res.string.display_mode),
            current = display.mode,
            onSelect = { onEvent(MacSettingsEvent.ModeChanged(it)) },
        )
        // The choice lists are only used to decide whether the extended-display picker appears.
        // Any mode other than Extended or WirelessExtended, including null, gives an empty list
        // and hides the picker.
        val choices = when (now) {
            DisplayMode.Extended -> ExtendedDisplays
            DisplayMode.WirelessExtended -> WirelessExtendedDisplays
            else -> emptyList()
        }
        if (choices.isNotEmpty()) {
            SettingChoice(
                title = stringResource(Res.string.display_extended_display),
                current = display.extendedDisplay,
                onSelect = { onEvent(MacSettingsEvent.ExtendedDisplayChanged(it)) },
            )
        }
        // The resolution control is shown only while the wireless extended mode is in effect, and
        // it offers every WirelessExtendedDisplayResolution entry.
        if (now == DisplayMode.WirelessExtended) {
            Setting(title = stringResource(Res.string.display_resolution)) {
                SegmentedControl(
                    tabs = WirelessExtendedDisplayResolution.entries,
                    selected = display.extendedDisplayResolution,
                    onSelected = { onEvent(MacSettingsEvent.ExtendedDisplayResolutionChanged(it)) },
                )
            }
        }
        Setting(title = stringResource(Res.string.display_show_back_camera), showDivider = false) {
            SegmentedControl(
                tabs = ShowBackCamera.entries,
                selected = display.showBackCamera,
                onSelected = { onEvent(MacSettingsEvent.ShowBackCameraChanged(it)) },
            )
        }
        // The black-screen note is placed after the final row and depends only on the mode in
        // effect.
        if (now == DisplayMode.BlackScreen) {
            Text(stringResource(Res.string.display_mode_black_screen_description), onSurfaceSecondary)
        }
    }
}

@Composable
internal fun DeviceAppCard(install: InstallUiState?, onEvent: (MacSettingsEvent) -> Unit) {
    // With no install state, nothing is drawn, not even the card heading.
    if (install == null) return
    CardGroup(heading = stringResource(Res.string.advanced_app)) {
        Setting(title = stringResource(Res.string.install_app_on_device)) {
            PillButton(
                stringResource(Res.string.action_install),
                onClick = { onEvent(MacSettingsEvent.InstallOnDevice) },
                variant = ButtonVariant.Outline,
                enabled = install.connectedDevices.isNotEmpty(),
                size = LinkTheme.density.smallControl,
            )
        }
        Setting(
            title = stringResource(Res.string.install_open_on_device),
            subtitle = stringResource(Res.string.install_open_on_device_description),
            showDivider = false,
        ) {
            // This toggle has an empty title, so the surrounding row's title and subtitle are its
            // only label. Its divider is also switched off so it doesn't add a second line inside
            // the row.
            SettingToggle(
                title = "",
                checked = install.openOnConnect,
                onCheckedChange = { onEvent(MacSettingsEvent.OpenOnConnectChanged(it)) },
                showDivider = false,
            )
        }
    }
}
