/*
 * Builds sample guest-phone states by calling AndroidDeviceSamples.sharedPhone with named
 * overrides, then passes each one with a PreviewScreen size to SharedPagePreviewOn. The page
 * previews either change one device state on the fold cover screen, or keep the samples mostly
 * fixed and change only the screen size. A card preview pairs a guest sample with an owner sample
 * through TvPairPreview. The signedOut extension checks reach against the signed-out forecast.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.ReachForecast
import org.jetbrains.compose.ui.tooling.preview.Preview

// Preview composables for the shared-phone pages and cards, and the signed-out check.

@Preview
@Composable
private fun SharingGuestPhonePagePreview() = SharedPagePreviewOn(PreviewScreen.FoldCover, AndroidDeviceSamples.sharedPhone(sharing = true))

/**
 * Adds a ringing state on top of an active share, so the page shows both at once.
 */
@Preview
@Composable
private fun SharingGuestPhonePageRingingPreview() = SharedPagePreviewOn(
    PreviewScreen.FoldCover,
    AndroidDeviceSamples.sharedPhone(sharing = true, ringState = RingState.Ringing(1762870000000L, false)),
)

@Preview
@Composable
private fun SharingGuestPhonePageLockedPreview() = SharedPagePreviewOn(PreviewScreen.FoldCover, AndroidDeviceSamples.sharedPhone(unlocked = false))

/**
 * Clears connection as well as connected, so this sample carries no connection label.
 */
@Preview
@Composable
private fun SharingGuestPhonePageDisconnectedPreview() = SharedPagePreviewOn(PreviewScreen.FoldCover, AndroidDeviceSamples.sharedPhone(connected = false, connection = null))

@Preview
@Composable
private fun SharingGuestPhonePagePausedPreview() = SharedPagePreviewOn(PreviewScreen.FoldCover, AndroidDeviceSamples.sharedPhone(paused = true))

@Preview
@Composable
private fun SharingGuestPhonePageOnSmallPhonePreview() {
    // Also turns off richInfo, so the smallest screen is checked with reduced details.
    SharedPagePreviewOn(PreviewScreen.SmallPhone, AndroidDeviceSamples.sharedPhone(unlocked = false, richInfo = false))
}

@Preview
@Composable
private fun SharingGuestPhonePageOnFoldInnerPreview() {
    SharedPagePreviewOn(PreviewScreen.FoldInner, AndroidDeviceSamples.sharedPhone(unlocked = false))
}

@Preview
@Composable
private fun SharingGuestPhonePageOnPhoneLandscapePreview() {
    SharedPagePreviewOn(PreviewScreen.PhoneLandscape, AndroidDeviceSamples.sharedPhone(unlocked = false))
}

@Preview
@Composable
private fun SharingGuestPhonePageOnDevicePortraitPreview() {
    SharedPagePreviewOn(PreviewScreen.DevicePortrait, AndroidDeviceSamples.sharedPhone())
}

@Preview
@Composable
private fun SharingGuestPhonePageOnDevicePreview() {
    SharedPagePreviewOn(PreviewScreen.Device, AndroidDeviceSamples.sharedPhone())
}

@Preview
@Composable
private fun SharingGuestPhoneCardLockedPreview() {
    // The owner is copied from the phone sample with reach set to null and a local WiFi
    // connection, which isolates the card's connection display.
    TvPairPreview(
        guest = AndroidDeviceSamples.sharedPhone(unlocked = false, sharing = true),
        owner = AndroidDeviceSamples.phone.copy(isActiveAndroid = true, reach = null, connection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local)),
    )
}

