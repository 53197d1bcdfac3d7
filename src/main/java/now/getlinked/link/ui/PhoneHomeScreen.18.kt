/*
 * Renders design-time previews of the phone home screen. Each preview picks a PreviewScreen size
 * and a device list and passes them through PhoneHomeWithoutMacOn, which wraps PhoneHomeWithoutMac
 * in PreviewOnScreen. One preview goes through PhoneHomeShutDownOn with a shutdown-resume overlay
 * instead. The functions share no state, so each preview is a fixed pairing of a screen and sample
 * devices.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun PhoneHomeShutDownResumePreview() {
    PhoneHomeShutDownOn(screen = PreviewScreen.FoldCover, overlay = { ShutDownResumePreviewOverlay() })
}

/**
 * The defaults render the full sample set with nothing pending and no account rows, so a preview
 * overrides only what it varies. The screen has no default and must always be given.
 */
@Composable
private fun PhoneHomeWithoutMacOn(
    screen: PreviewScreen,
    devices: List<AndroidDeviceUiState> = AndroidDeviceSamples.all,
    devicesPending: Boolean = false,
    accountDevices: List<AccountDeviceRow> = emptyList(),
) {
    PreviewOnScreen(screen, false) {
        PhoneHomeWithoutMac(
            devicesPending = devicesPending,
            accountDevices = accountDevices,
            devices = devices,
        )
    }
}

@Preview
@Composable
private fun PhoneHomeWithoutMacPreview() {
    PhoneHomeWithoutMacOn(screen = PreviewScreen.FoldCover)
}

@Preview
@Composable
private fun PhoneHomeWithoutMacOnSmallPhonePreview() {
    PhoneHomeWithoutMacOn(screen = PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun PhoneHomeWithoutMacOnFoldInnerPreview() {
    PhoneHomeWithoutMacOn(screen = PreviewScreen.FoldInner)
}

@Preview
@Composable
private fun PhoneHomeWithoutMacOnPhoneLandscapePreview() {
    PhoneHomeWithoutMacOn(screen = PreviewScreen.PhoneLandscape)
}

@Preview
@Composable
private fun PhoneHomeWithoutMacNoDevicesPreview() {
    // An empty list shows the home screen with no devices at all.
    PhoneHomeWithoutMacOn(screen = PreviewScreen.FoldCover, devices = emptyList())
}

@Preview
@Composable
private fun PhoneHomeOnlySharedDeviceOnSmallPhonePreview() {
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.SmallPhone,
        devices = listOf(AndroidDeviceSamples.sharedDevice(nearby = true)),
    )
}

@Preview
@Composable
private fun PhoneHomeSharedPhoneAndTvPreview() {
    // Mixes a nearby shared phone with a shared device left at its default nearby value, so two
    // kinds of shared entry appear together.
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.SmallPhone,
        devices =
            listOf(
                AndroidDeviceSamples.sharedPhone(nearby = true),
                AndroidDeviceSamples.sharedDevice(),
            ),
    )
}

@Preview
@Composable
private fun PhoneHomeOnlySharedDeviceOnFoldCoverPreview() {
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.FoldCover,
        devices = listOf(AndroidDeviceSamples.sharedDevice(nearby = true)),
    )
}

/**
 * This list is empty, so the three reach previews pass the same devices as the no-devices preview
 * and differ from it only by screen.
 */
private val reachPeers = emptyList<AndroidDeviceUiState>()

@Preview
@Composable
private fun PhoneHomeReachOnSmallPhonePreview() {
    PhoneHomeWithoutMacOn(screen = PreviewScreen.SmallPhone, devices = reachPeers)
}

@Preview
@Composable
private fun PhoneHomeReachOnFoldCoverPreview() {
    PhoneHomeWithoutMacOn(screen = PreviewScreen.FoldCover, devices = reachPeers)
}

@Preview
@Composable
private fun PhoneHomeReachOnFoldInnerPreview() {
    PhoneHomeWithoutMacOn(screen = PreviewScreen.FoldInner, devices = reachPeers)
}
