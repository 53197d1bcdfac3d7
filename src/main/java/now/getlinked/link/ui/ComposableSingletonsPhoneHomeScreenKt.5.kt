/*
 * Builds the phone home screen previews from nested composable lambdas, each passed as the content
 * of the next. The labeled stack runs from theme to system bars, then wallpaper, then the app
 * shell on the Devices tab, and finally the home screen. The other previews give PhoneHomePreview
 * different fixture sets. Every callback is a no-op, so the previews render fixed state.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewSystemBars
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock

// Composable content shared by the phone home screen previews.
object `ComposableSingletons$PhoneHomeScreenKt` {

    /**
     * Passes a local device label instead of explicit peer rows, and ignores every event, so the
     * screen never changes state.
     */
    private var labeledHomeScreen: @Composable () -> Unit = {
        PhoneHomeScreen(
            home = previewHome,
            onEvent = {},
            deviceInfo = previewAccount,
            localDeviceLabel = "Jordan's Pixel",
        )
    }

    /**
     * Keeps the Devices tab selected, because onTabSelected discards taps.
     */
    private var labeledAppShell: @Composable BoxScope.() -> Unit = {
        PhoneAppShell(
            selected = PhoneTab.Devices,
            onTabSelected = {},
            content = labeledHomeScreen,
        )
    }

    /**
     * Fills the whole enclosing box, so the wallpaper sits behind the entire shell.
     */
    private var labeledWallpaper: @Composable BoxScope.() -> Unit = {
        Wallpaper(modifier = Modifier.fillMaxSize(), content = labeledAppShell)
    }

    /**
     * Sets the outer frame to the phone preview size, and every inner layer fills it.
     */
    private var labeledSystemBars: @Composable () -> Unit = {
        PreviewSystemBars(
            modifier = Modifier.size(LinkSizes.phonePreview),
            bars = PreviewBars.phone,
            content = labeledWallpaper,
        )
    }

    /**
     * Supplies explicit peer rows and long-name peers instead of a device label.
     */
    private var longNamesHomeScreen: @Composable () -> Unit = {
        PhoneHomeScreen(
            home = previewLongNames,
            onEvent = {},
            deviceInfo = previewAccount,
            peerRows = previewPeerRows,
            peers = previewLongPeers,
        )
    }

    /**
     * Has no BoxScope receiver, unlike labeledAppShell, which lets it serve as plain
     * CompositionLocalProvider content.
     */
    private var longNamesAppShell: @Composable () -> Unit = {
        PhoneAppShell(
            selected = PhoneTab.Devices,
            onTabSelected = {},
            content = longNamesHomeScreen,
        )
    }

    /**
     * Applies the touch density to the whole labeled stack.
     */
    @Composable
    private fun labeledThemePreview() {
        LinkTheme(density = LinkDensity.Touch, content = labeledSystemBars)
    }

    /**
     * Uses the same fixtures as longNamesHomeScreen but goes through PhoneHomePreview.
     */
    @Composable
    private fun longNamesPreview() {
        PhoneHomePreview(
            home = previewLongNames,
            peerRows = previewPeerRows,
            peers = previewLongPeers,
        )
    }

    /**
     * Only composables inside longNamesAppShell see the overridden locals.
     */
    @Composable
    private fun BoxScope.longNamesOnScreen() {
        // Pins the clock and the carousel's first peer so the preview renders the same each time.
        CompositionLocalProvider(
            LocalClock provides FixedClock(1762041600000L),
            LocalHomeCarouselStart provides "ee00000000000006",
            content = longNamesAppShell,
        )
    }

    @Composable
    private fun carouselPreview() {
        PhoneHomePreview(
            home = previewCarousel,
            peerRows = previewPeerRows,
            peers = previewPeers,
        )
    }

    /**
     * Uses the same home as carouselPreview, so only the peer list differs.
     */
    @Composable
    private fun morphPreview() {
        PhoneHomePreview(
            home = previewCarousel,
            peerRows = previewPeerRows,
            peers = previewMorphPeers,
        )
    }

    /**
     * Differs from morphPreview only in reversing the playing list's order.
     */
    @Composable
    private fun morphReversedPlayingPreview() {
        PhoneHomePreview(
            home = previewCarousel,
            peerRows = previewPeerRows,
            peers = previewMorphPeers,
            playing = previewPlaying.reversed(),
        )
    }
}
