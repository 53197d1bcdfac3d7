/*
 * Renders the Android device page and hero in previews, with every callback a no-op so nothing
 * reacts to taps. The page can sit inside a framed preview screen with given bars, or appear as a
 * bare page and a scrolling hero for a side-by-side card layout.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.tvremote.ui.DeviceShareEntry

// Preview body: the device page on a framed preview screen, with no-op callbacks.
@Composable
private fun PagePreviewOnContent(
    screen: PreviewScreen,
    bars: PreviewBars,
    device: AndroidDeviceUiState,
    share: DeviceShareEntry?,
) {
    PreviewOnScreen(screen, false, bars) {
        // The share entry may be null and is passed on unchanged.
        AndroidDevicePage(device, onEvent = {}, onBack = {}, entry = share, onOpen = {})
    }
}

// Scrolling hero column shown in the card beside the page.
@Composable
private fun CardBesidePageHero(device: AndroidDeviceUiState) {
    // Because scrolling is applied before padding, the padding sits inside the scrolled content
    // and moves with it.
    Column(
        Modifier
            .verticalScroll(rememberScrollState())
            .padding(LinkTheme.spacing.s4),
    ) {
        AndroidDeviceHero(device, onEvent = {})
    }
}

// The full device page shown next to the hero card.
@Composable
private fun CardBesidePagePage(device: AndroidDeviceUiState) {
    // The entry and onOpen arguments are left out, so the page's default values for them apply.
    AndroidDevicePage(device, onEvent = {}, onBack = {})
}
