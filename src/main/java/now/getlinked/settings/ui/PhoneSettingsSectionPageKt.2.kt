/*
 * Renders each phone settings section on its own for design-time preview by passing a section, and
 * optionally a screen size or a state, to SectionOn. Most previews start from sampleDeviceSettings
 * for the same section and change only the fields under test with copy, so every other field keeps
 * the sample's value. Each private handler below takes one event type, ignores it and returns
 * Unit.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.features.ui.FeaturesEvent
import now.getlinked.find.ui.RingThisDeviceEvent
import now.getlinked.onboarding.ui.LinkPermissionCardEvent
import org.jetbrains.compose.ui.tooling.preview.Preview

// Preview composables for the phone settings sections and a few do-nothing event handlers.

@Preview
@Composable
private fun PhoneSettingsNotificationsNeedAccessPreview() {
    // Only needsNotificationAccess is overridden here. notificationsOn keeps the sample's value,
    // unlike the off preview below, which sets both fields.
    SectionOn(
        DeviceSettingsSection.Notifications,
        state = sampleDeviceSettings(DeviceSettingsSection.Notifications).copy(
            needsNotificationAccess = true,
        ),
    )
}

@Preview
@Composable
private fun PhoneSettingsNotificationsLiveUpdatesOffPreview() {
    // This preview and the next differ only in notifyLiveUpdates, so viewing them side by side
    // isolates that one toggle.
    SectionOn(
        DeviceSettingsSection.Notifications,
        state = sampleDeviceSettings(DeviceSettingsSection.Notifications).copy(notifyLiveUpdates = false),
    )
}

@Preview
@Composable
private fun PhoneSettingsNotificationsLiveUpdatesOnPreview() {
    SectionOn(
        DeviceSettingsSection.Notifications,
        state = sampleDeviceSettings(DeviceSettingsSection.Notifications).copy(notifyLiveUpdates = true),
    )
}

@Preview
@Composable
private fun PhoneSettingsNotificationsOffPreview() {
    SectionOn(
        DeviceSettingsSection.Notifications,
        state = sampleDeviceSettings(DeviceSettingsSection.Notifications).copy(
            notificationsOn = false,
            needsNotificationAccess = true,
        ),
    )
}

@Preview
@Composable
private fun PhoneSettingsCallsAndTextsPreview() {
    // With no state argument, SectionOn falls back to its default parameter value for state.
    SectionOn(DeviceSettingsSection.Texts)
}

@Preview
@Composable
private fun PhoneSettingsConnectionUnlinkedPreview() {
    SectionOn(
        DeviceSettingsSection.Link,
        state = sampleDeviceSettings(DeviceSettingsSection.Link, false),
    )
}

@Preview
@Composable
private fun PhoneSettingsAppearanceOnSmallPhonePreview() {
    // Only a PreviewScreen is passed, so the small screen is checked against the default state.
    SectionOn(DeviceSettingsSection.Appearance, PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun PhoneSettingsConnectionOnSmallPhonePreview() {
    SectionOn(DeviceSettingsSection.Link, PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun PhoneSettingsConnectionOnFoldInnerPreview() {
    // The Link section appears on small phone, fold inner and landscape screens with the same
    // state, so any difference comes from layout alone.
    SectionOn(DeviceSettingsSection.Link, PreviewScreen.FoldInner)
}

@Preview
@Composable
private fun PhoneSettingsConnectionOnPhoneLandscapePreview() {
    SectionOn(DeviceSettingsSection.Link, PreviewScreen.PhoneLandscape)
}

@Preview
@Composable
private fun PhoneSettingsConnectionAllowMirrorPreview() {
    // Starts from the same sample as the Link preview above and turns on all three mirror flags at
    // once.
    SectionOn(
        DeviceSettingsSection.Link,
        state = sampleDeviceSettings(DeviceSettingsSection.Link, false).copy(
            mirrorCalls = true,
            mirrorMessages = true,
            allowMirror = true,
        ),
    )
}

/**
 * The parameter is unused. A function reference such as ::onMessageHistoryEventIgnored fits any
 * callback that takes this event type.
 */
private fun onMessageHistoryEventIgnored(event: MessageHistoryEvent) = Unit

private fun onFeaturesEventIgnored(event: FeaturesEvent) = Unit

private fun onFeatureCardsEventIgnored(event: FeatureCardsEvent) = Unit

private fun onRingThisDeviceEventIgnored(event: RingThisDeviceEvent) = Unit

private fun onLinkPermissionCardEventIgnored(event: LinkPermissionCardEvent) = Unit

private fun onTextsEventIgnored(event: TextsEvent) = Unit

/**
 * The same do-nothing pattern, for a callback that takes a Boolean.
 */
private fun onBooleanIgnored(value: Boolean) = Unit
