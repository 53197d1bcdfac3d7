/*
 * Preview composables that render the phone device page on iPad, fold-cover and other preview
 * screens. Almost every preview delegates to DevicePreviewOn and varies only the screen, the host
 * or the device state it passes in. Two previews wrap that call: one overrides composition locals
 * for the swipe offset and the clock, and one places a settings card beside the page.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import now.getlinked.designsystem.components.LocalPageSwipePreviewOffset
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.domain.MacKind
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import org.jetbrains.compose.ui.tooling.preview.Preview

/** iPad previews render the device page with the iOS host features. */
@Preview
@Composable
private fun PhoneDevicePageOnIPadPortraitPreview() =
    DevicePreviewOn(PreviewScreen.IPadPortrait, host = iosHostPreview)

@Preview
@Composable
private fun PhoneDevicePageOnIPadLandscapePreview() =
    DevicePreviewOn(PreviewScreen.IPadLandscape, host = iosHostPreview)

@Preview
@Composable
private fun PhoneDevicePageOnIPadSplitPreview() =
    DevicePreviewOn(PreviewScreen.IPadSplit, host = iosHostPreview)

/** The device page frozen midway through a page swipe, with a fixed clock. */
@Preview
@Composable
private fun DevicePageSwipeMidwayPreview() {
    // The swipe offset and the clock are provided only inside this lambda, so the DevicePreviewOn
    // call inside it reads these values and no other preview does.
    CompositionLocalProvider(
        LocalPageSwipePreviewOffset provides 0.4f,
        LocalClock provides FixedClock(1_762_870_000_000),
    ) {
        // With no arguments, the screen and the device come from DevicePreviewOn's defaults.
        DevicePreviewOn()
    }
}

/** A card on the fold cover shown beside the device page. */
@Preview
@Composable
private fun CardBesidePageMacPreview() {
    // The settings card and the device page sit side by side, start-aligned and pinned to the top,
    // so you can compare the two.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        PreviewOnScreen(PreviewScreen.FoldCover, scrollToSettingsSide = false) {
            // The toggle stays unchecked and every handler is empty, so tapping the row changes
            // nothing.
            SettingsRow(
                title = "Lock when mobile leaves",
                supporting = "Locks the Mac as soon as the phone is out of reach.",
                onClick = {},
                trailing = { SettingsToggle(checked = false, onCheckedChange = {}) },
            )
        }
        DevicePreviewOn(PreviewScreen.FoldCover)
    }
}

@Preview
@Composable
private fun PhoneDevicePagePreview() {
    DevicePreviewOn(PreviewScreen.FoldCover)
}

@Preview
@Composable
private fun PhoneDevicePageIMacPreview() {
    // A trusted Wi-Fi connection with a 52 ms latency and showDetails on, drawn with the IMac
    // kind.
    DevicePreviewOn(
        screen = PreviewScreen.FoldCover,
        device = PhoneDeviceUiState(
            id = "bb",
            status = PhoneLinkStatus.Connected(
                macName = "Studio iMac", label = ConnectionLabel(medium = ConnectionMedium.WiFi, reach = ConnectionReach.Local),
                trusted = true, latencyMs = 52, showDetails = true,
            ),
            macKind = MacKind.IMac,
        ),
    )
}

@Preview
@Composable
private fun PhoneDevicePageLivePreview() {
    // remember keeps the same historyPlan lambda across recompositions. The lambda returns a
    // LiveLink with 8 active links at 2,400,000 Hz, and isLive is set to true.
    DevicePreviewOn(
        screen = PreviewScreen.FoldCover,
        device = PhoneDeviceUiState(
            id = "bb",
            status = PhoneLinkStatus.Connected(
                macName = "Studio iMac",
                label = ConnectionLabel(medium = ConnectionMedium.WiFi, reach = ConnectionReach.Local),
                historyPlan = remember { { LiveLink(activeCount = 8, rateHz = 2_400_000.0) } },
                isLive = true,
            ),
            macKind = MacKind.IMac,
        ),
    )
}
