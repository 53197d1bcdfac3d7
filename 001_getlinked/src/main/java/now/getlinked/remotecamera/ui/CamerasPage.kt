/*
 * Picks exactly one screen for the Cameras page by checking the state in a fixed order: camera
 * mode, then a pinned camera, then a tile's full view, then the settings page, and otherwise the
 * hub. Every screen reports user actions back through the same onEvent callback as CamerasEvent
 * values. Because the order is fixed, an earlier state hides the later ones even when several are
 * set at once.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import now.getlinked.browsefiles.ui.BrowseSavedPlace
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.BackButton
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.cameras_cameras
import now.getlinked.ui.resources.cameras_this_device
import now.getlinked.ui.resources.cameras_this_mac
import org.jetbrains.compose.resources.stringResource

/**
 * The Cameras page. Pure UI over [CamerasUiState]: camera mode, a pinned camera
 * and a tile's full view each take the whole page; the settings page shows the
 * watch section, as a plain column when [onMac] or inside a [DevicePage]
 * otherwise; everything else is the cameras hub inside [TalkOnSpace]. Tiles
 * render through the shared [video] slot; [savedPlace] is handed on to the hub.
 */
@Composable
fun CamerasPage(
    state: CamerasUiState,
    watch: WatchUiState,
    onEvent: (CamerasEvent) -> Unit,
    onWatchEvent: (WatchEvent) -> Unit,
    video: @Composable (videoId: String, modifier: Modifier) -> Unit,
    modifier: Modifier = Modifier,
    onMac: Boolean = false,
    onClose: (() -> Unit)? = null,
    apkNote: (@Composable (screenName: String, modifier: Modifier) -> Unit)? = { _, _ -> },
    savedPlace: BrowseSavedPlace? = BrowseSavedPlace.Downloads,
) {
    // Spacing tokens come from the theme, so both the Mac back row and the hub title use the same
    // scale.
    val spacing = LinkTheme.spacing
    // These are copied into locals so the null checks in the when can smart-cast them to non-null
    // when they are passed on.
    val pin = state.pin
    val full = state.full
    // The first tile whose id matches is used. If full names an id that is not in tiles, for
    // example full "b" with tiles "a" and "c", fullTile is null and the page falls through to the
    // settings page or the hub.
    val fullTile = full?.let { id -> state.tiles.find { it.id == id } }

    when {
        // Camera mode owns the whole page.
        state.cameraMode != null ->
            CameraModeScreen(mode = state.cameraMode, onLeave = { onEvent(CamerasEvent.CameraMode(false)) }, modifier = modifier)
        // A pinned camera owns the whole page too.
        pin != null -> CameraPinPane(pin, onEvent, modifier)
        // A tile's full view replaces the page as well.
        fullTile != null ->
            CameraFullPane(fullTile, onEvent, video, modifier, talk = state.talk)

        // The settings page: the watch section under a back row.
        state.settings ->
            if (onMac) {
                // On the Mac the settings page is a bare column with its own back row, not a
                // DevicePage.
                Column(
                    modifier = modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(spacing.s3),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
                    ) {
                        // Going back only sends Settings(on = false). The next state then decides
                        // which screen shows.
                        BackButton(onClick = { onEvent(CamerasEvent.Settings(on = false)) })
                        Text(stringResource(Res.string.cameras_this_mac), style = MaterialTheme.typography.titleLarge)
                    }
                    // weight(1f) gives the watch section all the height left below the back row.
                    WatchSection(watch, onWatchEvent, modifier = Modifier.weight(1f).fillMaxWidth())
                }
            } else {
            // DevicePage hands its content a padding, which is applied to the watch section so it
            // clears the page chrome.
            DevicePage(
                title = stringResource(Res.string.cameras_this_device),
                onBack = { onEvent(CamerasEvent.Settings(on = false)) },
                modifier = modifier,
            ) { padding ->
                WatchSection(
                    watch,
                    onWatchEvent,
                    modifier = Modifier.fillMaxWidth().padding(padding),
                )
            }
            }
        // Otherwise the cameras hub under a centered title.
        else -> TalkOnSpace(state, onEvent, modifier) {
            Column(modifier = Modifier.fillMaxSize()) {
                // The composition local is read here, in composable scope, because the double-tap
                // lambda is not composable and cannot read it itself.
                val wide = LocalWide.current
                Box(
                    modifier = Modifier.fillMaxWidth().padding(spacing.s2),
                    contentAlignment = Alignment.Center,
                ) {
                    // Double-tapping the title opens the settings page.
                    NaiveDoubleTap(
                        onDoubleTap = { _ ->
                            onEvent(CamerasEvent.Settings(on = true))
                            if (wide) onEvent(CamerasEvent.Hub(null))
                        },
                        holds = false,
                    ) {
                        // The style keeps the ambient text style and overrides only the size,
                        // taken from titleLarge, and the weight, set to bold.
                        Text(
                            stringResource(Res.string.cameras_cameras),
                            style = LocalTextStyle.current.copy(
                                fontSize = MaterialTheme.typography.titleLarge.fontSize,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    }
                }
                // weight(1f) lets the hub panel fill the height below the title. The watch state
                // is passed along with the camera state.
                CameraHubPanel(
                    state = state,
                    onEvent = onEvent,
                    video = video,
                    onClose = onClose,
                    apkNote = apkNote,
                    savedPlace = savedPlace,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    watch = watch,
                )
            }
        }
    }
}
