/*
 * Renders a fixed-state preview of the settings screen inside simulated system bars and a
 * wallpaper, discarding every event.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewSystemBars
import now.getlinked.designsystem.components.Wallpaper

// Lays out the settings screen inside preview system bars and a wallpaper
// at the given size.
@Composable
private fun DeviceSettingsPreview(
    state: DeviceSettingsUiState,
    width: Dp,
    height: Dp,
    messageHistory: MessageHistoryUiState,
    bars: PreviewBars,
) {
    // Only this outer frame gets the explicit width and height; the fillMaxSize modifiers inside
    // stretch the wallpaper and screen to it.
    PreviewSystemBars(modifier = Modifier.size(width, height), bars = bars) {
        Wallpaper(modifier = Modifier.fillMaxSize()) {
            // The copy forces updateNavigationBarBasedOnAccountColor to true whatever the passed
            // state holds, and the empty onEvent means interactions change nothing.
            SettingsScreen(
                state = state.copy(
                    updateNavigationBarBasedOnAccountColor = true,
                ),
                onEvent = {},
                modifier = Modifier.fillMaxSize(),
                messageHistory = messageHistory,
            )
        }
    }
}
