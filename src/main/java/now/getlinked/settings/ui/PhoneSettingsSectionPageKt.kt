/*
 * Builds phone settings section pages from device settings state, plus previews of them. Each page
 * puts a segmented list of rows first, then adds optional content only when its state is present,
 * and sends events back through callback lambdas. LinkedOnlySegmentSwitch turns a nullable checked
 * value into the row's text and enabled state. SectionOn frames preview content on a screen and
 * uses sample state for the section by default.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentSwitchRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.icons.IconWeight
import now.getlinked.input.domain.InputMode
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.settings_available_after_linking
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
private fun NotificationsPage(
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
    messageHistory: MessageHistoryUiState?,
    onMessageHistory: (MessageHistoryEvent) -> Unit,
) {
    SegmentedList {
        notificationsSegmentedList(state, onEvent)
    }

    // The history card shows below the list only when its state is non-null; a null state leaves
    // it out.
    messageHistory?.let { MessageHistoryCard(it, onMessageHistory) }
}

@Composable
private fun CallsAndTextsPage(
    state: DeviceSettingsUiState,
    texts: TextsUiState?,
    onTexts: (TextsEvent) -> Unit,
    callsOn: Boolean,
    onCallsChanged: (Boolean) -> Unit,
) {
    SegmentedList {
        callsAndTextsSegmentedList(callsOn, onCallsChanged)
    }

    // The texts page needs both the hasTexts flag and non-null texts state; if either is missing,
    // only the calls list shows.
    if (state.hasTexts) texts?.let { TextsPage(it, onTexts) }
}

/**
 * Callers may pass null for screen or state, and either is handed on as given.
 */
@Composable
internal fun SectionOn(
    section: DeviceSettingsSection,
    screen: PreviewScreen? = PreviewScreen.FoldCover,
    state: DeviceSettingsUiState? = sampleDeviceSettings(section),
) {
    PreviewOnScreen(screen) {
        sectionOnPreviewContent(state)
    }
}

@Preview
@Composable
private fun PhoneSettingsAppearancePreview() = SectionOn(DeviceSettingsSection.Appearance)

/**
 * The same Appearance section, rendered under a theme with bold icon weight.
 */
@Preview
@Composable
private fun PhoneSettingsAppearanceBoldPreview() = LinkTheme(iconWeight = IconWeight.Bold) {
    SectionOn(DeviceSettingsSection.Appearance)
}

/**
 * The sample state is copied with its input mode set to Trackpad, so the Link section renders that
 * mode.
 */
@Preview
@Composable
private fun PhoneSettingsConnectionPreview() = SectionOn(
    DeviceSettingsSection.Link,
    state = sampleDeviceSettings(DeviceSettingsSection.Link).copy(inputMode = InputMode.Trackpad),
)

@Preview
@Composable
private fun PhoneSettingsNotificationsPreview() =
    SectionOn(section = DeviceSettingsSection.Notifications)
