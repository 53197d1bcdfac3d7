/*
 * Preview entry points for the phone device page. DevicePreviewOn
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
    id = "aa00000000000001",
    link = previewHome.link,
)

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
