/*
 * Builds the shared-with section of the phone device page and preview entry points for it.
 * SharedWith reads the host's offered features from LocalHostFeatures, combines them with the
 * ready feature set, and renders a segmented list only if something qualifies. DevicePreviewOn
 * provides a chosen HostFeatures value before rendering PhoneDevicePage, so previews can vary host
 * capabilities.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.features.domain.FeatureId
import now.getlinked.sound.ui.MacSoundUiState
import now.getlinked.sound.ui.SoundSamples
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.phone_shared_with
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Default device for previews, reusing the link state of previewHome so device and home stay
 * consistent.
 */
private val previewDevice: PhoneDeviceUiState = PhoneDeviceUiState(
    deviceId = "aa00000000000001",
    state = previewHome.link,
)

@Composable
private fun SharedWith(
    home: PhoneHomeUiState,
    ready: Set<FeatureId>,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    val badge: @Composable (Modifier) -> Unit = { modifier -> HostBadge(modifier) }
    val host = LocalHostFeatures.current

    // A feature counts only when the host offers it and its id is in ready, and Texts also needs
    // home.hasTexts.
    val notifications = host.offers(Feature.Notifications) && FeatureId.Notifications in ready
    val calls = host.offers(Feature.Calls) && FeatureId.Calls in ready
    val texts = home.hasTexts && host.offers(Feature.Texts) && FeatureId.Texts in ready
    // Mirror depends only on the host, so a host offering Mirror keeps the section shown even when
    // ready is empty.
    val mirror = host.offers(Feature.Mirror)
    val clipboard = host.offers(Feature.Clipboard) && FeatureId.Clipboard in ready
    val any = notifications || calls || texts || mirror || clipboard

    // Nothing to share with this host: the section is left out entirely.
    if (!any) return

    Column(Modifier.fillMaxWidth()) {
        val s = stringResource(Res.string.phone_shared_with)
        SegmentedList(title = s) { sharedWithItems(notifications, calls, texts, mirror, clipboard, home, onEvent, badge) }
    }
}

@Composable
internal fun DevicePreviewOn(
    screen: PreviewScreen,
    device: PhoneDeviceUiState = previewDevice,
    home: PhoneHomeUiState = previewHome,
    sound: MacSoundUiState = SoundSamples.macPage,
    bars: PreviewBars = screen.bars,
    host: HostFeatures = HostFeatures.all,
) {
    // The provider wraps PreviewOn so the LocalHostFeatures.current read in SharedWith sees this
    // host.
    CompositionLocalProvider(LocalHostFeatures provides host) {
        PreviewOn(screen, bars) {
            PhoneDevicePage(device = device, home = home, sound = sound)
        }
    }
}

@Preview
@Composable
private fun PhoneDevicePageOnIPhonePreview() {
    DevicePreviewOn(PreviewScreen.IPhone, host = iosHostPreview)
}

@Preview
@Composable
private fun PhoneDevicePageOnIPhoneLandscapePreview() {
    DevicePreviewOn(PreviewScreen.IPhoneLandscape, host = iosHostPreview)
}
