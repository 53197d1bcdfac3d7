/*
 * Jetpack Compose previews of the Android device page at several screen sizes, for a phone sample,
 * a shared device and a TV in different power and sharing states. The TV previews go through two
 * helpers that wrap their content in a CompositionLocalProvider with a FixedClock bound to
 * localClock. Anything that reads that clock sees the same instant on every render.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.devicesharing.ui.sampleSharedWith
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.localClock
import now.getlinked.tvremote.ui.DeviceShareEntry
import now.getlinked.tvremote.ui.TvPowerState
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun AndroidDevicePageOnDevicePortraitPreview() {
    // These three previews use the same phone sample and differ only in screen, so they compare
    // the page layout in portrait, regular and TV sizes.
    PagePreviewOn(PreviewScreen.DevicePortrait, AndroidDeviceSamples.phone)
}

@Preview
@Composable
private fun AndroidDevicePageOnDevicePreview() {
    PagePreviewOn(PreviewScreen.Device, AndroidDeviceSamples.phone)
}

@Preview
@Composable
private fun AndroidDevicePageOnTvPreview() {
    PagePreviewOn(PreviewScreen.Tv, AndroidDeviceSamples.phone)
}

@Preview
@Composable
private fun AndroidDevicePageSharedOnPhoneLandscapeButtonsPreview() {
    // Passing bars replaces the default bars, so the landscape layout is checked with on-screen
    // navigation buttons taking space.
    PagePreviewOn(PreviewScreen.PhoneLandscape, AndroidDeviceSamples.sharedDevice(), bars = PreviewBars.phoneLandscapeButtons)
}

// =========================================================================
// Sharable TV
// =========================================================================

/**
 * Preview-only: a TV whose page offers both the remote controls and sharing.
 * Only `actions` differ from the regular [AndroidDeviceSamples.tv].
 */
internal val sharableTv: AndroidDeviceUiState
    get() = AndroidDeviceSamples.tv.copy(
        actions = listOf(AndroidAction.Remote, AndroidAction.ShowScreen, AndroidAction.Power, AndroidAction.Share),
    )

/** Fixed demo clock (2025-11-11 UTC). */
@Composable
private fun TvPagePreviewOn(
    screen: PreviewScreen,
    share: DeviceShareEntry?,
) {
    // Both helpers provide the same fixed instant, so power and sharing previews render against
    // one identical time.
    CompositionLocalProvider(localClock provides FixedClock(1_762_870_000_000L)) {
        TvPagePreviewOnContent(screen, share)
    }
}

/**
 * screen is nullable and defaults to the fold cover. A null is passed unchanged to the content
 * function.
 */
@Composable
private fun TvPowerPagePreview(power: TvPowerState, screen: PreviewScreen? = PreviewScreen.FoldCover) {
    CompositionLocalProvider(localClock provides FixedClock(1_762_870_000_000L)) {
        TvPowerPagePreviewContent(screen, power)
    }
}

@Preview
@Composable
private fun AndroidDevicePageTvPowerOnPreview() = TvPowerPagePreview(TvPowerState.On)

@Preview
@Composable
private fun AndroidDevicePageTvPowerOffPreview() = TvPowerPagePreview(TvPowerState.Off)

@Preview
@Composable
private fun AndroidDevicePageTvTurningOnPreview() = TvPowerPagePreview(TvPowerState.TurningOn)

/**
 * Unknown is the only power state shown on the small phone; the other three use the fold cover
 * default.
 */
@Preview
@Composable
private fun AndroidDevicePageTvPowerUnknownPreview() =
    TvPowerPagePreview(TvPowerState.Unknown, PreviewScreen.SmallPhone)

@Preview
@Composable
private fun AndroidDevicePageDeviceSharePreview() {
    // Passes no share entry, unlike the following previews, which build one from
    // sampleSharedWith().
    TvPagePreviewOn(PreviewScreen.FoldCover, share = null)
}

@Preview
@Composable
private fun AndroidDevicePageDeviceSharedWithPreview() {
    TvPagePreviewOn(PreviewScreen.FoldCover, DeviceShareEntry(sharedWith = sampleSharedWith()))
}

@Preview
@Composable
private fun AndroidDevicePageSharingPausedPreview() {
    // Uses the same entry as the shared-with preview with paused set, so the paused flag is the
    // only difference.
    TvPagePreviewOn(PreviewScreen.FoldCover, DeviceShareEntry(sharedWith = sampleSharedWith(), paused = true))
}

@Preview
@Composable
private fun AndroidDevicePageDeviceShareOnSmallPhonePreview() {
    TvPagePreviewOn(PreviewScreen.SmallPhone, DeviceShareEntry(sharedWith = sampleSharedWith()))
}
