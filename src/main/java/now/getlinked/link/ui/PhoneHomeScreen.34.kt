/*
 * Builds Compose preview content for the phone home screen on the devices tab, wrapping it in a
 * preview screen frame and the phone app shell with sample data and no-op event handlers. One
 * variant also lets a preview pick host features and playing media. The other adds tablet and TV
 * samples with a shut-down state, and can layer a scrim and overlay on top.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.ui.shutdown.ShutDownPreviewScrim
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock

// Preview content: the home screen on the devices tab, with a fixed clock so
// presence times render the same on every run.
@Composable
private fun PhoneHomeOn(
    screen: PreviewScreen,
    host: HostFeatures = HostFeatures.AndroidApp,
    playing: List<PlayingMediaUi> = emptyList(),
) {
    PreviewOnScreen(screen) {
        // The host is provided next to the clock, so PhoneHomeScreen reads both; it defaults to
        // AndroidApp.
        CompositionLocalProvider(
            LocalClock provides FixedClock(1_762_041_600_000L),
            LocalHostFeatures provides host,
        ) {
            PhoneAppShell(PhoneTab.Devices, {}) {
                PhoneHomeScreen(
                    state = previewOthers,
                    onEvent = {},
                    account = previewAccount,
                    playing = playing,
                )
            }
        }
    }
}

// Preview content for the shut-down flow; a non-null overlay is drawn above
// the preview scrim.
@Composable
private fun PhoneHomeShutDownOn(
    screen: PreviewScreen,
    shutDown: ShutDownUiState,
    overlay: (@Composable BoxScope.() -> Unit)? = null,
) {
    PreviewOnScreen(screen) {
        // Only the clock is provided here; LocalHostFeatures is not set, unlike the other preview.
        CompositionLocalProvider(LocalClock provides FixedClock(1_762_041_600_000L)) {
            PhoneAppShell(PhoneTab.Devices, {}) {
                PhoneHomeScreen(
                    state = previewOthers,
                    onEvent = {},
                    account = previewAccount,
                    tabletDevices = listOf(previewTablet),
                    tvDevices = listOf(AndroidDeviceSamples.tv),
                    shutDown = shutDown,
                )
            }
        }
        // When overlay is null, neither the scrim nor the overlay is drawn. Otherwise both compose
        // after the shell, with the scrim before the overlay.
        overlay?.let {
            ShutDownPreviewScrim()
            it()
        }
    }
}
