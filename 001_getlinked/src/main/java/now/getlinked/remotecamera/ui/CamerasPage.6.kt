/*
 * Renders Compose previews of the cameras page. Each preview builds a fixed CamerasUiState and
 * passes it, with a theme, an input density and a platform flag, to CamerasPreview. The
 * screen-size previews instead go through CamerasOn, which wraps CamerasPage in PreviewOnScreen.
 * Previews share no state and need no call order. Each depends only on its literal arguments, so
 * constructor changes to CamerasUiState, CameraTile, CameraPhase, TalkBar or CameraPin must be
 * mirrored here.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/** One tile in each of the opening, closed, blocked, offline and needs-update states. */
@Preview(widthDp = 860, heightDp = 1100)
@Composable
private fun CameraTileStatesPreview() {
    // Each tile gets a distinct one-letter id and only the fourth is bonded. The grid therefore
    // shows Blocked(Microphone) on a bonded tile and Blocked(Camera) on an unbonded one.
    CamerasPreview(
        CamerasUiState(
            tiles = listOf(
                CameraTile("a", "Galaxy S24", bonded = false, phase = CameraPhase.Opening),
                CameraTile("b", "Pixel 8", bonded = false, phase = CameraPhase.Closed),
                CameraTile("c", "Pixel 9 Pro", bonded = false, phase = CameraPhase.Blocked(CameraBlock.Camera)),
                CameraTile("d", "MacBook Pro", bonded = true, phase = CameraPhase.Blocked(CameraBlock.Microphone)),
                CameraTile("e", "Galaxy Tab S9", bonded = false, phase = CameraPhase.Offline),
                CameraTile("f", "Pixel 7a", bonded = false, phase = CameraPhase.NeedsUpdate),
            ),
        ),
        dark = false,
        density = LinkDensity.Pointer,
        onMac = true,
    )
}

/** Ended tiles next to live and listening ones, in the dark theme. */
@Preview(widthDp = 860, heightDp = 1100)
@Composable
private fun CameraTileEndedPreview() {
    // Live and Listening take a leading number before their named arguments. The first Live tile
    // is unlocked with empty levels, a preset and an explicit latencyMs. The second is locked with
    // levels and a null preset, and leaves latencyMs at its default. The three Ended tiles differ
    // only in their reason string.
    CamerasPreview(
        CamerasUiState(
            tiles = listOf(
                CameraTile("a", "Galaxy S24", bonded = false, phase = CameraPhase.Ended("time")),
                CameraTile("b", "Pixel 8", bonded = false, phase = CameraPhase.Ended("internet-off")),
                CameraTile(
                    "c",
                    "Pixel 9 Pro",
                    bonded = false,
                    phase = CameraPhase.Live(545, locked = false, levels = emptyList(), preset = "480p", latencyMs = 55),
                ),
                CameraTile(
                    "d",
                    "MacBook Pro",
                    bonded = true,
                    phase = CameraPhase.Live(
                        30,
                        locked = true,
                        levels = sampleLevels,
                        preset = null,
                    ),
                ),
                CameraTile(
                    "e",
                    "Galaxy Tab S9",
                    bonded = false,
                    phase = CameraPhase.Listening(
                        590,
                        levels = sampleLevels,
                        droppedSecs = 10,
                    ),
                ),
                CameraTile("f", "Pixel 7a", bonded = false, phase = CameraPhase.Ended("not-shown")),
            ),
        ),
        dark = true,
        density = LinkDensity.Pointer,
        onMac = true,
    )
}

/** Full-pane mode: one camera fills the pane, with the talk bar idle. */
@Preview(widthDp = 900, heightDp = 600)
@Composable
private fun CameraFullPanePreview() {
    // fullPaneId matches the talk bar's targetId, so the same camera is both enlarged and the talk
    // target. speaking is true.not(), which is false, giving the idle bar, and canLead is true.
    CamerasPreview(
        CamerasUiState(
            tiles = sampleTiles,
            talkBar = TalkBar(
                targetId = "pixel",
                targetLabel = "Pixel 9 Pro",
                mic = true,
                speaking = true.not(),
                canLead = true,
            ),
            fullPaneId = "pixel",
        ),
        dark = false,
        density = LinkDensity.Pointer,
        onMac = true,
    )
}

/** Full-pane mode on a narrow touch screen while speaking. */
@Preview(widthDp = 412, heightDp = 900)
@Composable
private fun CameraFullPaneTalkingPreview() {
    // Same full-pane target as the idle preview, but speaking is true and canLead is false, drawn
    // dark on a touch layout with onMac off.
    CamerasPreview(
        CamerasUiState(
            tiles = sampleTiles,
            talkBar = TalkBar(
                targetId = "pixel",
                targetLabel = "Pixel 9 Pro",
                mic = true,
                speaking = true,
                canLead = false,
            ),
            fullPaneId = "pixel",
        ),
        dark = true,
        density = LinkDensity.Touch,
        onMac = false,
    )
}

/** The photo-saved notice over the grid. */
@Preview(widthDp = 980, heightDp = 720)
@Composable
private fun CamerasPagePhotoSavedPreview() {
    // Only photoSavedMsg is set beyond the tiles, so any change from the plain grid comes from
    // that flag alone.
    CamerasPreview(
        CamerasUiState(
            tiles = sampleTiles,
            photoSavedMsg = true,
        ),
        dark = false,
        density = LinkDensity.Pointer,
        onMac = true,
    )
}

/** The pin pane opened over the grid on a narrow touch screen. */
@Preview(widthDp = 412, heightDp = 860)
@Composable
private fun CameraPinPanePreview() {
    // The pin's targetId and label match the full-pane target; spliced is false and queue is 3, so
    // the pane shows a nonzero queue.
    CamerasPreview(
        CamerasUiState(
            tiles = sampleTiles,
            pin = CameraPin(
                targetId = "pixel",
                label = "Pixel 9 Pro",
                spliced = false,
                queue = 3,
            ),
        ),
        dark = false,
        density = LinkDensity.Touch,
        onMac = false,
    )
}

// The cameras page on each preview screen size.

@Composable
private fun CamerasOn(
    screen: PreviewScreen,
    state: CamerasUiState = CamerasUiState(
        tiles = sampleDeviceTiles,
        talkBar = TalkBar("pixel", "Alex's Pixel 9", mic = true, speaking = false, canLead = false),
    ),
) = PreviewOnScreen(screen, false) {
    // access is null and every callback is an empty lambda, so taps, zoom gestures and talk
    // presses do nothing here. Without an explicit state, the default shows the device tiles with
    // a non-speaking, non-leading talk bar.
    CamerasPage(
        state = state,
        access = null,
        onRetry = {},
        onCollect = {},
        onUncollect = {},
        onStop = {},
        onOpenPin = {},
        onClosePin = {},
        onTapTile = {},
        onFullPane = {},
        onExitFullPane = {},
        onTalk = {},
        onSpeaking = {},
        onQuality = {},
        onFps = {},
        onRecord = {},
        onSettings = {},
        onPreset = {},
        onZoomPick = {},
        onZoomPreview = {},
        onZoomCommit = {},
        onRemoteTalk = {},
        onRemoteSpeaking = {},
        onClosePro = {},
    )
}

/**
 * Each size preview below passes only a PreviewScreen to CamerasOn, so all show the same default
 * state and differ only in screen size and shape.
 */
@Preview
@Composable
private fun CamerasOnSmallPhonePreview() = CamerasOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun CamerasOnFoldCoverPreview() = CamerasOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun CamerasOnFoldInnerPreview() = CamerasOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun CamerasOnPhoneLandscapePreview() = CamerasOn(PreviewScreen.PhoneLandscape)

@Preview
@Composable
private fun CamerasOnDevicePortraitPreview() = CamerasOn(PreviewScreen.DevicePortrait)

/**
 * To cover another size, add one more single-line preview calling CamerasOn the same way.
 */
@Preview
@Composable
private fun CamerasOnDevicePreview() = CamerasOn(PreviewScreen.Device)
