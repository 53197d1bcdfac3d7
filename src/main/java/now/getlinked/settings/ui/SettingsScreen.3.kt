/*
 * Renders Compose previews of the device settings screen. Each preview builds a sample state with
 * sampleDeviceSettings for one section and changes single fields through copy. Most of them then
 * pass that state to the shared DeviceSettingsPreview wrapper. The wrapper puts the state inside
 * SettingsUiState, applies LinkTheme at touch density and draws SettingsOverviewScreen with no-op
 * handlers, so the previews never react to input. The screen-sized variants go through
 * PreviewOnScreen, which supplies the size and bars of the frame being drawn.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview @Composable
private fun DeviceSettingsPreview() = DeviceSettingsPreview(sampleDeviceSettings(DeviceSettingsSection.Display))

/**
 * Uses the Link-section sample with only reportIssuesEnabled changed to false.
 */
@Preview @Composable
private fun DeviceSettingsReportsOffPreview() = DeviceSettingsPreview(
    sampleDeviceSettings(DeviceSettingsSection.Link)
        .copy(
            reportIssuesEnabled = false,
        ),
)

@Preview @Composable
private fun DeviceSettingsMacsPreview() {
    // The phone's "Notifications on your Mac" section with two paired Macs.
    val base = sampleDeviceSettings(DeviceSettingsSection.Link)
    DeviceSettingsPreview(
        base.copy(
            linkedMacs = listOf(
                LinkedMac("air", "Alice's MacBook Air", fullDiskAccessGranted = true),
                LinkedMac("imac", "Studio iMac", fullDiskAccessGranted = false),
            ),
        ),
    )
}

@Preview @Composable
private fun DeviceSettingsNotificationsPreview() {
    // The notifications page with the message-history app picker loaded and
    // most messaging apps switched on.
    val base = sampleDeviceSettings(DeviceSettingsSection.Notifications)
    // The seven names are mapped to enabled entries, then the single disabled entry is appended
    // after them, which gives eight apps in total.
    val apps = listOf("WhatsApp", "Messages", "Snapchat", "Messenger", "Telegram", "Signal", "Discord")
        .map { MessageApp(it, enabled = true) } +
        MessageApp("Instagram", enabled = false)
    DeviceSettingsPreview(
        base,
        messageHistory = MessageHistoryUiState(
            granted = true,
            enabledApps = apps,
            messages24h = 1_284,
            conversations24h = 37,
        ),
    )
}

@Preview @Composable
private fun DeviceSettingsNotificationsLiveUpdatesPreview() {
    // The notifications page with live updates switched off.
    DeviceSettingsPreview(
        sampleDeviceSettings(DeviceSettingsSection.Notifications)
            .copy(liveUpdatesEnabled = false),
    )
}

/**
 * The linked = false argument makes the Clipboard-section sample render as not linked.
 */
@Preview @Composable
private fun DeviceSettingsUnlinkedPreview() = DeviceSettingsPreview(
    sampleDeviceSettings(DeviceSettingsSection.Clipboard, linked = false),
)

/**
 * By default it uses the TV screen size, no message history and no bars, so a preview only passes
 * what it changes.
 */
@Composable
private fun DeviceSettingsPreview(
    state: DeviceSettingsUiState,
    width: Dp = LinkSizes.tvScreen.width,
    height: Dp = LinkSizes.tvScreen.height,
    messageHistory: MessageHistoryUiState? = null,
    bars: PreviewBars = PreviewBars.none,
) = LinkTheme(density = LinkDensity.Touch) {
    // isTablet is read from bars only when bars is PreviewBars.Sides; for any other bars, such as
    // the PreviewBars.none default, it is true.
    SettingsOverviewScreen(
        uiState = SettingsUiState(deviceSettings = state),
        width = width,
        height = height,
        messageHistory = messageHistory,
        onMessageMirrorEvent = {},
        onEvent = {},
        onFeaturesEvent = {},
        onFeatureCardsEvent = {},
        onTextsEvent = {},
        onDeviceEvent = {},
        isTablet = (bars as? PreviewBars.Sides)?.tablet ?: true,
        bars = bars,
    )
}

/**
 * When the shown screen reports no size, the width and height fall back to the TV screen
 * dimensions.
 */
@Composable
private fun DeviceSettingsOn(screen: PreviewScreen) = PreviewOnScreen(screen) { shown ->
    // The display settings sized to the screen the preview is drawn on.
    DeviceSettingsPreview(
        sampleDeviceSettings(DeviceSettingsSection.Display),
        width = shown.size?.width ?: LinkSizes.tvScreen.width,
        height = shown.size?.height ?: LinkSizes.tvScreen.height,
        bars = shown.bars(),
    )
}

@Preview @Composable private fun DeviceSettingsOnTvPreview() = DeviceSettingsOn(PreviewScreen.Tv)
/**
 * Draws DeviceSettingsPage directly instead of the overview screen, with the clipboard marked as
 * synced. It keeps the TV size but uses side bars of half the phone frame width, converted to dp.
 */
@Preview @Composable
private fun DeviceSettingsOnSharingPreview() = PreviewOnScreen(PreviewScreen.Tv) {
    DeviceSettingsPage(
        section = DeviceSettingsSection.Display,
        onTitle = "RAM",
        deviceName = "Alice's Galaxy S24",
        state = sampleDeviceSettings(DeviceSettingsSection.Display).copy(
            clipboardStatus = "SYNCED",
            clipboardSyncEnabled = true,
        ),
        onEvent = {},
        width = LinkSizes.tvScreen.width,
        height = LinkSizes.tvScreen.height,
        bars = PreviewBars.Sides(PreviewDevices.Phone.framewidth.dp / 2),
    )
}
