/*
 * Compose previews of the Android device page, each rendering it through PagePreviewOn on one
 * preview screen shape with a chosen UI state. Most pair the iosSeesIt state with iosHostPreview
 * as host, then vary the ring state, a DeviceShareEntry or the screen. The rest use tablet or
 * phone samples without a host, and one wraps the page in a free entitlement.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.devicesharing.ui.sampleSharedWith
import now.getlinked.find.domain.RingState
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.localEntitlement
import now.getlinked.tvremote.ui.DeviceShareEntry
import org.jetbrains.compose.ui.tooling.preview.Preview

// Previews ----------------------------------------------------------

// Page while the device is ringing, seen from an iOS host.
@Preview
@Composable
private fun AndroidDevicePageRingingOnIPhonePreview() = PagePreviewOn(PreviewScreen.IPhone, iosSeesIt.copy(ring = RingState.Ringing(since = 0L, loud = true)), host = iosHostPreview)

/**
 * Uses the same ringing state as the iPhone preview, so only the screen shape differs between the
 * two.
 */
@Preview
@Composable
private fun AndroidDevicePageRingingOnIPadPortraitPreview() = PagePreviewOn(PreviewScreen.IPadPortrait, iosSeesIt.copy(ring = RingState.Ringing(since = 0L, loud = true)), host = iosHostPreview)

// Page after a ring that did not reach the device.
@Preview
@Composable
private fun AndroidDevicePageRingUnreachedOnIPhonePreview() = PagePreviewOn(PreviewScreen.IPhone, iosSeesIt.copy(ring = RingState.Unreached), host = iosHostPreview)

/**
 * This and the next three show the unchanged iosSeesIt state, so only layout changes across iPhone
 * landscape and the iPad portrait, landscape and split screens.
 */
@Preview
@Composable
private fun AndroidDevicePageOnIPhoneLandscapePreview() = PagePreviewOn(PreviewScreen.IPhoneLandscape, iosSeesIt, host = iosHostPreview)

@Preview
@Composable
private fun AndroidDevicePageOnIPadPortraitPreview() = PagePreviewOn(PreviewScreen.IPadPortrait, iosSeesIt, host = iosHostPreview)

@Preview
@Composable
private fun AndroidDevicePageOnIPadLandscapePreview() = PagePreviewOn(PreviewScreen.IPadLandscape, iosSeesIt, host = iosHostPreview)

@Preview
@Composable
private fun AndroidDevicePageOnIPadSplitPreview() = PagePreviewOn(PreviewScreen.IPadSplit, iosSeesIt, host = iosHostPreview)

// Page of a device that is shared with others.
@Preview
@Composable
private fun AndroidDevicePageSharedWithOnIPhonePreview() = PagePreviewOn(PreviewScreen.IPhone, iosSeesIt, host = iosHostPreview, share = DeviceShareEntry(sharedWith = sampleSharedWith()))

/**
 * Same shared-with list as the iPhone preview, shown on iPad portrait.
 */
@Preview
@Composable
private fun AndroidDevicePageSharedWithOnIPadPortraitPreview() = PagePreviewOn(PreviewScreen.IPadPortrait, iosSeesIt, host = iosHostPreview, share = DeviceShareEntry(sampleSharedWith()))

// Page of a shared device whose sharing is paused.
@Preview
@Composable
private fun AndroidDevicePageSharingPausedOnIPhonePreview() = PagePreviewOn(PreviewScreen.IPhone, iosSeesIt, host = iosHostPreview, share = DeviceShareEntry(sharedWith = sampleSharedWith(), pending = true))

// Tablet sample whose actions include showing your screen.
val showsYourScreen: AndroidDeviceUiState
    get() = AndroidDeviceSamples.tablet.copy(
        actions = listOf(AndroidAction.Send, AndroidAction.Sound, AndroidAction.Mirror, AndroidAction.ShowScreen, AndroidAction.Clipboard, AndroidAction.Look))

/**
 * No host is passed here, so PagePreviewOn's default host is used. showsYourScreen is a getter, so
 * each read builds a new copy of the tablet sample.
 */
@Preview
@Composable
private fun AndroidDevicePageShowYourScreenPreview() = PagePreviewOn(PreviewScreen.SmallPhone, showsYourScreen)

// The same page under the free entitlement.
@Preview
@Composable
private fun AndroidDevicePageShowYourScreenFreePreview() = CompositionLocalProvider(localEntitlement provides Entitlement.Free) {
    // Every read of localEntitlement inside this provider gets Free, and the state matches the
    // preview above, so any difference comes from the entitlement alone.
    PagePreviewOn(PreviewScreen.SmallPhone, showsYourScreen)
}

/**
 * Uses the phone sample instead of the iOS-host state.
 */
@Preview
@Composable
private fun AndroidDevicePageOnFoldInnerPreview() = PagePreviewOn(PreviewScreen.FoldInner, AndroidDeviceSamples.phone)

/**
 * Passes only a screen, so PagePreviewOn's default state and host apply.
 */
@Preview
@Composable
private fun AndroidDevicePageOnPhoneLandscapePreview() = PagePreviewOn(PreviewScreen.PhoneLandscape)
