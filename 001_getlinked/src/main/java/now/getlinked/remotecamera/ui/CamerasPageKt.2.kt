/*
 * Renders the cameras page for previews by wrapping CamerasPage in a full-size box on the theme's
 * window colour, with ignored events and simple video and note slots.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.remotecamera.domain.WatchAccess

/**
 * Stand-in camera video used by the previews.
 */
private val SampleCameraVideo: @Composable (String, Modifier) -> Unit = { _, modifier ->
    Box(modifier = modifier.fillMaxSize())
}

/**
 * Shows the version string as plain text and passes the modifier straight through.
 */
private val SampleApkNote: @Composable (String, Modifier) -> Unit = { version, modifier ->
    BasicText(
        text = version,
        modifier = modifier,
    )
}

@Composable
private fun CamerasPreviewContent(
    state: CamerasUiState,
    access: WatchAccess,
    onMac: Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LinkTheme.colors.window),
        contentAlignment = Alignment.TopStart,
    ) {
        // onMost is a no-op lambda only when onMac is false; with onMac true it is null, so
        // CamerasPage gets no onMost handler.
        CamerasPage(
            state = state,
            watchState = WatchUiState(access),
            onEvent = {},
            onWatchEvent = {},
            cameraVideo = SampleCameraVideo,
            onMac = onMac,
            onMost = if (onMac) null else { {} },
            apkNote = SampleApkNote,
        )
    }
}
