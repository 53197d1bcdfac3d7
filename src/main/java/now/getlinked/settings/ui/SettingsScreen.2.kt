/*
 * Builds the device settings overview by working out which sections apply to the current state,
 * splitting them into two column slots handed to CardFlow, and rendering each section with its own
 * card composable that gets the shared state and event callback. Every section's wrapper carries a
 * BringIntoViewRequester from a map keyed by all sections, so changing state.section scrolls that
 * card into view. Extension properties give each section its label, outline icon and selected
 * icon. LinkedOnlySwitch renders toggles whose value stays null until a device is linked, and
 * sampleDeviceSettings builds a linked or unlinked state.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardFlow
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_appearance
import now.getlinked.designsystem.resources.ic_appearance_filled
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_bell_filled
import now.getlinked.designsystem.resources.ic_chat
import now.getlinked.designsystem.resources.ic_clipboard
import now.getlinked.designsystem.resources.ic_clipboard_filled
import now.getlinked.designsystem.resources.ic_displays
import now.getlinked.designsystem.resources.ic_displays_filled
import now.getlinked.designsystem.resources.ic_features
import now.getlinked.designsystem.resources.ic_link
import now.getlinked.designsystem.resources.ic_people
import now.getlinked.designsystem.resources.ic_trackpad
import now.getlinked.display.domain.ViewerSettings
import now.getlinked.input.domain.InputMode
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.settings_available_after_linking
import now.getlinked.ui.resources.settings_features
import now.getlinked.ui.resources.settings_section_appearance
import now.getlinked.ui.resources.settings_section_clipboard
import now.getlinked.ui.resources.settings_section_display
import now.getlinked.ui.resources.settings_section_link
import now.getlinked.ui.resources.settings_section_notifications
import now.getlinked.ui.resources.settings_section_texts
import now.getlinked.ui.resources.sharing_tv_section
import now.getlinked.ui.resources.touch_input
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
private fun OverviewPage(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
) {
    val gap = LinkTheme.spacing.s5
    // Keyed by every enum entry, not only the visible sections, so getValue never throws for any
    // section. The remember call has no keys, so the map is built once and the same requesters
    // survive recompositions, which the LaunchedEffect below relies on.
    val requesters = remember { DeviceSettingsSection.entries.associateWith { BringIntoViewRequester() } }
    // Scrolls the selected section into view whenever it changes
    LaunchedEffect(state.section) { requesters.getValue(state.section).bringIntoView() }
    // CardFlow receives the two column slots and the same gap that spaces cards inside each
    // column.
    CardFlow(
        listOf<@Composable (Modifier) -> Unit>(
            { modifier ->
                val sections = state.sections
                Column(modifier) {
                    // The left column takes ceil(n/2) sections. With 9 sections, (9+1)/2 = 5 go
                    // here and 4 to the right. With 8 it is 4 and 4, and with none both columns
                    // are empty. The right column drops the same count, so every visible section
                    // appears exactly once.
                    sections.take((sections.size + 1) / 2).forEach { section ->
                        Column(
                            modifier = Modifier
                                .padding(bottom = gap)
                                .fillMaxWidth()
                                .bringIntoViewRequester(requesters.getValue(section))
                        ) {
                            // This when is exhaustive over the enum, so adding a section needs a
                            // branch here, in the right column's copy, and in label, icon and
                            // selectedIcon. Attaching the section's requester to its wrapper is
                            // what lets bringIntoView target this card.
                            when (section) {
                                DeviceSettingsSection.Notifications -> NotificationsCard(state, onEvent)
                                DeviceSettingsSection.Texts -> TextsCard(state, onEvent)
                                DeviceSettingsSection.Clipboard -> ClipboardCard(state, onEvent)
                                DeviceSettingsSection.Sharing -> SharingCard(state, onEvent)
                                DeviceSettingsSection.Features -> FeaturesCard(state, onEvent)
                                DeviceSettingsSection.TouchInput -> TouchInputCard(state, onEvent)
                                DeviceSettingsSection.Display -> DisplayCard(state, onEvent)
                                DeviceSettingsSection.Appearance -> AppearanceCard(state, onEvent)
                                DeviceSettingsSection.Link -> LinkCard(state, onEvent)
                            }
                        }
                    }
                }
            },
            { modifier ->
                val sections = state.sections
                Column(modifier) {
                    // Must use the same (size + 1) / 2 count as the left column's take, or
                    // sections would be skipped or shown twice.
                    sections.drop((sections.size + 1) / 2).forEach { section ->
                        Column(
                            modifier = Modifier
                                .padding(bottom = gap)
                                .fillMaxWidth()
                                .bringIntoViewRequester(requesters.getValue(section))
                        ) {
                            when (section) {
                                DeviceSettingsSection.Notifications -> NotificationsCard(state, onEvent)
                                DeviceSettingsSection.Texts -> TextsCard(state, onEvent)
                                DeviceSettingsSection.Clipboard -> ClipboardCard(state, onEvent)
                                DeviceSettingsSection.Sharing -> SharingCard(state, onEvent)
                                DeviceSettingsSection.Features -> FeaturesCard(state, onEvent)
                                DeviceSettingsSection.TouchInput -> TouchInputCard(state, onEvent)
                                DeviceSettingsSection.Display -> DisplayCard(state, onEvent)
                                DeviceSettingsSection.Appearance -> AppearanceCard(state, onEvent)
                                DeviceSettingsSection.Link -> LinkCard(state, onEvent)
                            }
                        }
                    }
                }
            },
        ),
        gap = gap,
    )
}

/**
 * A null checked means the setting is not available until linking. The row then shows the
 * settings_available_after_linking text instead of body, is drawn unchecked and is disabled, so
 * onCheckedChange cannot fire. Any non-null value shows body, and the switch reflects true or
 * false.
 */
@Composable
private fun LinkedOnlySwitch(
    title: StringResource,
    body: StringResource,
    checked: Boolean?,
    onCheckedChange: (Boolean) -> Unit,
) {
    SwitchRow(
        stringResource(title),
        stringResource(if (checked == null) Res.string.settings_available_after_linking else body),
        checked = checked == true,
        onCheckedChange = onCheckedChange,
        enabled = checked != null,
    )
}

/**
 * Title string for each section. Sharing, Features and TouchInput use resources outside the
 * settings_section_ naming.
 */
private val DeviceSettingsSection.label: StringResource
    get() = when (this) {
        DeviceSettingsSection.Notifications -> Res.string.settings_section_notifications
        DeviceSettingsSection.Texts -> Res.string.settings_section_texts
        DeviceSettingsSection.Clipboard -> Res.string.settings_section_clipboard
        DeviceSettingsSection.Sharing -> Res.string.sharing_tv_section
        DeviceSettingsSection.Features -> Res.string.settings_features
        DeviceSettingsSection.TouchInput -> Res.string.touch_input
        DeviceSettingsSection.Display -> Res.string.settings_section_display
        DeviceSettingsSection.Appearance -> Res.string.settings_section_appearance
        DeviceSettingsSection.Link -> Res.string.settings_section_link
    }

/**
 * Outline icon for each section, paired with selectedIcon below.
 */
private val DeviceSettingsSection.icon: DrawableResource
    get() = when (this) {
        DeviceSettingsSection.Notifications -> DesignRes.drawable.ic_bell
        DeviceSettingsSection.Texts -> DesignRes.drawable.ic_chat
        DeviceSettingsSection.Clipboard -> DesignRes.drawable.ic_clipboard
        DeviceSettingsSection.Sharing -> DesignRes.drawable.ic_people
        DeviceSettingsSection.Features -> DesignRes.drawable.ic_features
        DeviceSettingsSection.TouchInput -> DesignRes.drawable.ic_trackpad
        DeviceSettingsSection.Display -> DesignRes.drawable.ic_displays
        DeviceSettingsSection.Appearance -> DesignRes.drawable.ic_appearance
        DeviceSettingsSection.Link -> DesignRes.drawable.ic_link
    }

/**
 * Icon for the selected section. Notifications, Clipboard, Display and Appearance switch to a
 * filled variant, and the other sections reuse their outline icon.
 */
private val DeviceSettingsSection.selectedIcon: DrawableResource
    get() = when (this) {
        DeviceSettingsSection.Notifications -> DesignRes.drawable.ic_bell_filled
        DeviceSettingsSection.Texts -> DesignRes.drawable.ic_chat
        DeviceSettingsSection.Clipboard -> DesignRes.drawable.ic_clipboard_filled
        DeviceSettingsSection.Sharing -> DesignRes.drawable.ic_people
        DeviceSettingsSection.Features -> DesignRes.drawable.ic_features
        DeviceSettingsSection.TouchInput -> DesignRes.drawable.ic_trackpad
        DeviceSettingsSection.Display -> DesignRes.drawable.ic_displays_filled
        DeviceSettingsSection.Appearance -> DesignRes.drawable.ic_appearance_filled
        DeviceSettingsSection.Link -> DesignRes.drawable.ic_link
    }

// Leaves out the sections that do not apply to this device
private val DeviceSettingsUiState.sections: List<DeviceSettingsSection>
    get() = DeviceSettingsSection.entries.filterNot {
        // filterNot keeps the enum's declaration order, which decides whether a section lands in
        // the left or the right column. TouchInput is hidden when input is null or on a TV, and
        // Texts when hasTexts is false. Clipboard is hidden on a TV, and Sharing shows only on a
        // TV with a non-null sharing value. For example, a TV with sharing set drops TouchInput
        // and Clipboard but keeps Sharing.
        when (it) {
            DeviceSettingsSection.TouchInput -> input == null || tv
            DeviceSettingsSection.Texts -> !hasTexts
            DeviceSettingsSection.Clipboard -> tv
            DeviceSettingsSection.Sharing -> !tv || sharing == null
            else -> false
        }
    }

/**
 * Builds a state for the given section. With linked true it has one online paired device, every
 * capability flag true, virtual displays not busy and Trackpad input. With linked false there are
 * no paired devices and every capability flag and input are null, so any LinkedOnlySwitch given
 * one of those flags renders disabled and TouchInput drops out of sections. Fields not passed keep
 * the constructor's defaults.
 */
fun sampleDeviceSettings(
    section: DeviceSettingsSection,
    linked: Boolean = true,
) = DeviceSettingsUiState(
    section = section,
    viewerSettings = ViewerSettings(),
    pairedDevices = if (linked) listOf(LinkedMac(id = "pro", displayName = "Jordan's MacBook Pro (2)", online = true)) else emptyList(),
    supportsPictureInPicture = if (linked) true else null,
    supportsAmbientMode = if (linked) true else null,
    supportsVirtualDisplays = if (linked) true else null,
    virtualDisplaysAvailable = if (linked) true else null,
    virtualDisplaysBusy = if (linked) false else null,
    input = if (linked) InputMode.Trackpad else null,
)
