/*
 * Declares Compose previews of the phone home screen, each rendering PhoneHomePreview_O3UBnbo with
 * a prepared state on a chosen PreviewScreen. Offline, online-nearby and recent-order variants
 * differ only in the state object and in optional peers, rows, adaptive settings or size. The
 * recent-order previews read three lateinit properties, so those must be assigned before any of
 * them composes.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.internet.domain.InternetState
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.localClock
import now.getlinked.presence.ui.localInternet
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun PhoneHomeOfflineBluetoothOffPreview() = PreviewOnScreen(PreviewScreen.SmallPhone, false) {
    // Builds its own state rather than using previewOffline, so this variant shows offline with
    // Bluetooth off.
    PhoneHomePreview_O3UBnbo(PhoneHomeUiState(title = "Link", offline = true, bluetoothOn = false))
}

@Preview
@Composable
private fun PhoneHomeOfflineOnFoldCoverPreview() = PreviewOnScreen(PreviewScreen.FoldCover, false) {
    PhoneHomePreview_O3UBnbo(
        previewOffline,
        devicePeers = listOf(AndroidDeviceUiState("pixel-cover", "Pixel Cover", "android", "nearby")),
        adaptive = LinkAdaptive(tallPhonePreview = true, windowSizeClass = PreviewScreen.FoldCover),
    )
}

@Preview
@Composable
private fun PhoneHomeOfflineOnPhoneLandscapePreview() = PreviewOnScreen(PreviewScreen.PhoneLandscape, false) {
    PhoneHomePreview_O3UBnbo(previewOffline)
}

@Preview
@Composable
private fun PhoneHomeOfflineOnDevicePortraitPreview() = PreviewOnScreen(PreviewScreen.DevicePortrait, false) {
    PhoneHomePreview_O3UBnbo(previewOffline)
}

// Online home screen with a fixed clock so the presence tags render stably.
@Composable
internal fun PhoneHomeOnlineNearby() {
    // Forces InternetState.Online, so the screen renders as connected whatever the real network
    // state is.
    CompositionLocalProvider(
        localClock provides FixedClock(1_762_041_600_000L),
        localInternet provides InternetState.Online,
    ) {
        PhoneHomePreview_O3UBnbo(previewOnline)
    }
}

/**
 * Pins only localClock; unlike PhoneHomeOnlineNearby it does not provide localInternet.
 */
@Preview @Composable private fun PhoneHomeOnlineNearbyPreview() = CompositionLocalProvider(localClock provides FixedClock(1_762_041_600_000L)) { PhoneHomePreview_O3UBnbo(previewOnline) }

@Preview
@Composable
private fun PhoneHomeOnlineNearbyOnSmallPhonePreview() = PreviewOnScreen(PreviewScreen.SmallPhone, false) {
    PhoneHomePreview_O3UBnbo(
        previewOnline,
        devicePeers = listOf(AndroidDeviceUiState("android-robin", "Robin's Pixel 8", "android", "nearby")),
    )
}

@Preview
@Composable
private fun PhoneHomeOnlineNearbyOnFoldCoverPreview() = PreviewOnScreen(PreviewScreen.FoldCover, false) {
    PhoneHomePreview_O3UBnbo(
        previewOnline,
        adaptive = LinkAdaptive(tallPhonePreview = true, windowSizeClass = PreviewScreen.FoldCover),
    )
}

@Preview
@Composable
private fun PhoneHomeOnlineNearbyOnPhoneLandscapePreview() = PreviewOnScreen(PreviewScreen.PhoneLandscape, false) {
    PhoneHomePreview_O3UBnbo(previewOnline)
}

@Preview
@Composable
private fun PhoneHomeOnlineNearbyOnDevicePortraitPreview() = PreviewOnScreen(PreviewScreen.DevicePortrait, false) {
    PhoneHomePreview_O3UBnbo(previewOnline)
}

/**
 * Reading any of these three before assignment throws UninitializedPropertyAccessException, which
 * breaks every recent-order preview.
 */
internal lateinit var previewRecent: PhoneHomeUiState

internal lateinit var previewRecentRows: List<AccountDeviceRow>

internal lateinit var previewRecentPeers: List<AndroidDeviceUiState>

@Preview
@Composable
private fun PhoneHomeRecentOrderPreview() {
    // Not wrapped in PreviewOnScreen; it sizes itself with LinkSizes.tallPhonePreview and passes a
    // no-op click handler.
    PhoneHomePreview_O3UBnbo(
        previewRecent,
        linkedRows = previewRecentRows,
        devicePeers = previewRecentPeers,
        previewSize = LinkSizes.tallPhonePreview,
        onClick = {},
    )
}

/**
 * Shared body for the recent-order previews, so each screen variant only supplies its
 * PreviewScreen.
 */
@Composable
internal fun PhoneHomeRecentOrderOn(screen: PreviewScreen) = PreviewOnScreen(screen, false) {
    // Passes null account and devices state and hands the rows and peers in directly.
    PhoneHomePreview_O3UBnbo(
        previewRecent,
        accountUiState = null,
        devicesState = null,
        linkedRows = previewRecentRows,
        devicePeers = previewRecentPeers,
    )
}

@Preview
@Composable
private fun PhoneHomeRecentOrderOnSmallPhonePreview() = PhoneHomeRecentOrderOn(PreviewScreen.SmallPhone)
