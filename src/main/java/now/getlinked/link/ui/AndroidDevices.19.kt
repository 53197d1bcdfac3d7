/*
 * Renders the Android device page and its related remote screens as Compose previews on phone,
 * fold, tablet, TV and fixed-size device specs. Most previews start from one shared sample state,
 * from getSharableTv or fixedUiStatePaired, and change a single field with copy, so each one shows
 * a single condition such as power state, pro status, cast session or share state. Two private
 * helpers wrap AndroidDevicePage in PreviewOnScreen for a chosen screen. Every callback is an
 * empty lambda because a preview has no navigation or clicks to handle.
 */
package now.getlinked.link.ui

import androidx.compose.ui.tooling.preview.AndroidUiModes.UI_MODE_NIGHT_YES
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.tvremote.ui.DeviceShareEntry
import now.getlinked.tvremote.ui.TvPowerState

@Composable
@Preview(name = "Link remote - tv pair share screen free")
@Preview(name = "Link remote - tv pair share screen free Dark", uiMode = UI_MODE_NIGHT_YES)
@PreviewLightDark
@ScreenSizePreviews
private fun AndroidDevicePageShowYourScreenFreePreview() {
    // Starts from the paired sample state and only turns isPro off, so this preview shows the
    // non-pro version of the paired share screen in light, dark and the extra sizes listed above.
    val state = fixedUiStatePaired()
    TvPairPreview(state.copy(isPro = false))
}

@Preview(
    name = "Link remote - Android device",
    group = "Android device",
    device = "id:pixel_fold",
)
@Composable
private fun AndroidDevicePageOnFoldInnerPreview() {
    AndroidDevicePageOnFoldInner(screen = PreviewScreen.ON_FOLD_INNER)
}

/**
 * The blank line after this annotation does not detach it, so this device spec still applies to
 * the landscape preview below.
 */
@Preview(
    name = "Link remote - Android device",
    group = "Android device",
    device = "spec:parent=pixel_small1,orientation=landscape",
)

@Composable
private fun AndroidDevicePageOnPhoneLandscapePreview() {
    AndroidDevicePageOnPhoneLandscape()
}

@Preview(
    name = "Link remote - Android device on portrait device",
    group = "Android device",
    device = "spec:width=411dp,height=891dp",
)
@Composable
private fun AndroidDevicePageOnDevicePortraitPreview() {
    androidDevicePageOnDevice()
}

@Preview(
    name = "Link remote - Android device",
    group = "Android device",
    device = "spec:width=673.5dp,height=841dp",
)
@Composable
private fun AndroidDevicePageOnDevicePreview() {
    androidDevicePageOnDevice()
}

@Preview(
    name = "Link remote - Android device on TV",
    group = "Android device",
    device = "id:tv_1080p",
)
@Composable
private fun AndroidDevicePageOnTvPreview() {
    AndroidDevicePageOnTv()
}

@Preview(
    name = "TV remote on phone landscape",
    group = "Android device",
    device = "id:pixel_small1",
)
@Composable
private fun AndroidDevicePageSharedOnPhoneLandscapeButtonsPreview() {
    AndroidDevicePageSharedOnPhoneLandscapeButtons()
}

/**
 * Draws the page for the given screen with a chosen local share entry, so one sample TV can be
 * shown in several share situations. Only the share entry and screen change between calls.
 */
@Composable
private fun TvPagePreviewOn(
    screen: PreviewScreen,
    share: DeviceShareEntry,
) {
    PreviewOnScreen(screen, false) {
        // The state is built inside the PreviewOnScreen content lambda, so the page is composed
        // within that wrapper's layout for the chosen screen.
        val state = getSharableTv()
        AndroidDevicePage(
            state,
            {},
            {},
            localShareState = share,
        )
    }
}

/**
 * Builds the power-button previews. The default portrait screen only matters if a caller leaves it
 * out, because the four callers below pass it explicitly.
 */
@Composable
private fun TvPowerPagePreview(
    power: TvPowerState,
    screen: PreviewScreen = PreviewScreen.ON_DEVICE_PORTRAIT,
) {
    PreviewOnScreen(screen, false) {
        val base = getSharableTv()
        // Only tvPowerState differs from the shared sample, so any visual change between the four
        // power previews comes from that field alone.
        val state = base.copy(tvPowerState = power)
        AndroidDevicePage(
            state,
            {},
            {},
        )
    }
}

/**
 * The four previews in this group differ only in the TvPowerState they pass, for example ON here
 * and OFF, TURNING_ON and UNKNOWN below.
 */
@Preview(
    name = "TV power: on (blue)",
    group = "TV power button",
    device = "id:pixel_small1",
)
@Composable
private fun AndroidDevicePageTvPowerOnPreview() {
    TvPowerPagePreview(TvPowerState.ON, PreviewScreen.ON_DEVICE_PORTRAIT)
}

@Preview(
    name = "TV power: off (white)",
    group = "TV power button",
    device = "id:pixel_small1",
)
@Composable
private fun AndroidDevicePageTvPowerOffPreview() {
    TvPowerPagePreview(TvPowerState.OFF, PreviewScreen.ON_DEVICE_PORTRAIT)
}

@Preview(
    name = "TV power: turning on (near-black)",
    group = "TV power button",
    device = "id:pixel_small1",
)
@Composable
private fun AndroidDevicePageTvTurningOnPreview() {
    TvPowerPagePreview(TvPowerState.TURNING_ON, PreviewScreen.ON_DEVICE_PORTRAIT)
}

@Preview(
    name = "TV power: unknown (blue)",
    group = "TV power button",
    device = "id:pixel_small1",
)
@Composable
private fun AndroidDevicePageTvPowerUnknownPreview() {
    TvPowerPagePreview(TvPowerState.UNKNOWN, PreviewScreen.ON_DEVICE_PORTRAIT)
}

@Preview(
    name = "Share: pick something to project",
    group = "Share tab",
    device = "id:pixel_small1",
)
@Composable
private fun AndroidDevicePageDeviceSharePreview() {
    val shareable = getSharableTv()
    // Clearing tvCastSessionName while keeping the TV connected and powered on gives the Share tab
    // a live TV with no session running, which is the state where the user picks what to project.
    val state = shareable.copy(tvCastSessionName = null, isConnected = true, isPoweredOn = true)
    AndroidDevicePage(
        state = state,
        currentNavigationItem = MainNavigationPage.Share,
        onBottomNavigationChange = {},
        onBackIconClick = {},
    )
}

@Preview(
    name = "Share: tv casting badge",
    group = "Share tab",
    device = "id:pixel_small1",
)
@Composable
private fun AndroidDevicePageDeviceSharedWithPreview() {
    val sharedWith = getSharableTv()
    // Passing SharingWith with SCREEN and a receiver name puts the Share tab into an active
    // sharing state, so the badge has a target to show.
    AndroidDevicePage(
        state = sharedWith,
        currentNavigationItem = MainNavigationPage.Share,
        onBottomNavigationChange = {},
        onBackIconClick = {},
        tvRemoteShareState = RemoteShareState.SharingWith(DeviceShareType.SCREEN),
        tvRemoteSharedWith = "Living room TV",
    )
}

@Preview(
    name = "Share: sharing paused",
    group = "Share tab",
    device = "id:pixel_small1",
)
@Composable
private fun AndroidDevicePageSharingPausedPreview() {
    val sharedWith = getSharableTv()
    // Same sample and receiver as the sharing preview, but PausedPicking replaces SharingWith, so
    // only the share state changes between the two.
    AndroidDevicePage(
        state = sharedWith,
        currentNavigationItem = MainNavigationPage.Share,
        onBottomNavigationChange = {},
        onBackIconClick = {},
        tvRemoteShareState = RemoteShareState.PausedPicking,
        tvRemoteSharedWith = "Living room TV",
    )
}

@Preview(
    name = "TV remote on small phone portrait",
    group = "Android device",
    device = "id:pixel_small1",
)
@Composable
private fun AndroidDevicePageDeviceShareOnSmallPhonePreview() {
    val sharableTv = getSharableTv()
    // Hands the unchanged sample TV to the portrait shared-remote layout on the small phone spec.
    AndroidDevicePageSharedOnDevicePortrait(sharableTv)
}
