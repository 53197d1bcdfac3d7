/*
 * Renders CamerasPage inside PreviewOnScreen for a chosen preview screen, giving it fixed slot
 * composables and handlers that ignore every event. One helper passes SampleWatch as watch state;
 * the iOS helper passes an empty WatchUiState and forwards an optional saved-file place.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import now.getlinked.browsefiles.ui.BrowseSavedPlace
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen

/**
 * Ignores the camera id and paints the modifier's area with an opaque background colour, so each
 * video slot shows as a filled box.
 */
private val SampleCameraVideo: @Composable (cameraId: String, modifier: Modifier) -> Unit =
    { _, modifier -> Box(modifier.background(Color(0xFF1B2330))) }

/**
 * Draws only an empty Box sized by the modifier.
 */
private val SampleApkNote: @Composable (String, Modifier) -> Unit =
    { _, modifier -> Box(modifier) }

// ── Previews ─────────────────────────────────────────────────────────────────

@Composable
private fun CamerasOn(screen: PreviewScreen, state: CamerasUiState = CamerasUiState()) {
    PreviewOnScreen(screen) {
        CamerasPage(
            state = state,
            watchState = SampleWatch,
            onCamerasEvent = {},
            onWatchEvent = {},
            cameraVideo = SampleCameraVideo,
            updateScreen = {},
            apkNote = SampleApkNote
        )
    }
}

// iOS layout: empty watch state and an optional place where saved files go.
@Composable
private fun CamerasOnIos(
    screen: PreviewScreen,
    state: CamerasUiState = CamerasUiState(),
    place: BrowseSavedPlace? = null
) {
    PreviewOnScreen(screen) {
        // With place left null, the page is previewed without a saved-file location.
        CamerasPage(
            state = state,
            watchState = WatchUiState(),
            onCamerasEvent = {},
            onWatchEvent = {},
            cameraVideo = SampleCameraVideo,
            updateScreen = {},
            apkNote = SampleApkNote,
            place = place
        )
    }
}
