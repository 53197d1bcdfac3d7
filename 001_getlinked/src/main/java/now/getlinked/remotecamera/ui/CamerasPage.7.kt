/*
 * Builds static Compose previews of the cameras screen from one shared list of three sample tiles.
 * The first tile is online and wants in, the second is online with a buttonAt time set, and the
 * third is offline and wants in. Android-sized frames hand a CamerasUiState to CamerasOn, while
 * the iOS frames go through CamerasOnIos, which lays out CamerasScreenLayout directly with
 * callbacks that do nothing. The previews differ only in the frame and in a few state fields:
 * zoomOut, viewingTileId, photoSavedInFiles and talkBar.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.browsefiles.ui.BrowseSavedPlace
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Sample camera tiles for the Android-sized previews of the settings screen and the
 * full-screen camera.
 */
private val sampleDeviceTiles =
    listOf(
        CameraTile(
            id = "pixel",
            displayName = "Alex's Pixel 9 (camera blocked - please try again later)",
            isOnline = true,
            wantsIn = true,
            buttonAt = null,
            isInUse = false,
            httpPort = null,
        ),
        CameraTile(
            id = "rear",
            displayName = "Alex's Pixel 9 Pro (rear camera)",
            isOnline = true,
            wantsIn = false,
            buttonAt = 1_000_000L,
            isInUse = false,
            httpPort = null,
        ),
        CameraTile(
            id = "tablet",
            displayName = "Alex's Tablet (camera blocked - please try again later)",
            isOnline = false,
            wantsIn = true,
            buttonAt = null,
            isInUse = false,
            httpPort = null,
        ),
    )

/**
 * Settings variant: zoomOut is true and viewingTileId is left at its default, so no single tile is
 * singled out.
 */
@Preview
@Composable
private fun CamerasSettingsOnSmallPhonePreview() =
    CamerasOn(
        PreviewScreen.SmallPhone,
        CamerasUiState(tiles = sampleDeviceTiles, zoomOut = true),
    )

@Preview
@Composable
private fun CamerasSettingsOnPhoneLandscapePreview() =
    CamerasOn(
        PreviewScreen.PhoneLandscape,
        CamerasUiState(tiles = sampleDeviceTiles, zoomOut = true),
    )

/**
 * Full-camera variant: viewingTileId matches the id of the first sample tile, which is online and
 * wants in.
 */
@Preview
@Composable
private fun CameraFullOnSmallPhonePreview() =
    CamerasOn(
        PreviewScreen.SmallPhone,
        CamerasUiState(tiles = sampleDeviceTiles, viewingTileId = "pixel"),
    )

@Preview
@Composable
private fun CameraFullOnPhoneLandscapePreview() =
    CamerasOn(
        PreviewScreen.PhoneLandscape,
        CamerasUiState(tiles = sampleDeviceTiles, viewingTileId = "pixel"),
    )

/**
 * Static screenshots of the iOS caster screen, wrapped in a [PreviewScreen] frame so each view
 * is previewed the way it renders on the phone and the tablet.
 */
private val IosCamerasState =
    CamerasUiState(
        tiles = sampleDeviceTiles,
        focusMode = FocusMode.CONTINUOUS,
        captureSession = object : CaptureSession {},
        zoomOut = true,
    )

/**
 * With the defaults, place is LinkInFiles, so platformSavedPlaceHint is false; it becomes true
 * only when SavedInCameras is passed.
 */
@Composable
private fun CamerasOnIos(
    screen: PreviewScreen,
    state: CamerasUiState = IosCamerasState,
    place: BrowseSavedPlace? = BrowseSavedPlace.LinkInFiles,
) = PreviewOnScreen(screen, false) {
    // Every event callback is a no-op, bindPreview yields null, and the recorder and archive flows
    // are fixed at null and Idle. As a result the layout shows one frozen frame. The recorder
    // state is still read from the given state through recorderState(), so it follows whatever
    // CamerasUiState is passed in.
    CamerasScreenLayout(
        state = state,
        showingList = true,
        onShowingList = {},
        onBack = {},
        onViewTile = {},
        onRequest = {},
        onApproveLink = {},
        onRejectLink = {},
        onStartOver = {},
        onFocusTap = { _, _ -> },
        onZoomChange = {},
        brightnessSlider = { Unit },
        bindPreview = { null },
        onOpenMsgReader = {},
        onOpenWhisper = {},
        cameraShotState = null,
        onCapturePhoto = {},
        onOpenPhoto = {},
        recorderState = state.recorderState(),
        recorderTimerState = null,
        recorderVideoFrames = MutableStateFlow(null),
        onStartRecording = {},
        onStopRecording = {},
        onZoomOut = {},
        archiveStatusFlow = MutableStateFlow(ArchiveUploadStatus.Idle),
        onArchiveToNow = {},
        onClearArchiveStatus = {},
        openSavedPlace = place,
        platformSavedPlaceHint =
            place == BrowseSavedPlace.SavedInCameras,
        feature = UtilsFeature.Caster,
    )
}

/**
 * These five previews share IosCamerasState and differ only in the device frame, so layout
 * differences between them come from screen size alone.
 */
@Preview
@Composable
private fun CamerasOnIPhonePreview() = CamerasOnIos(PreviewScreen.IPhone)

@Preview
@Composable
private fun CamerasOnIPhoneLandscapePreview() = CamerasOnIos(PreviewScreen.IPhoneLandscape)

@Preview
@Composable
private fun CamerasOnIPadPortraitPreview() = CamerasOnIos(PreviewScreen.IPadPortrait)

@Preview
@Composable
private fun CamerasOnIPadLandscapePreview() = CamerasOnIos(PreviewScreen.IPadLandscape)

@Preview
@Composable
private fun CamerasOnIPadSplitPreview() = CamerasOnIos(PreviewScreen.IPadSplit)

/**
 * copy keeps the tiles, focus mode and capture session of IosCamerasState and flips only
 * photoSavedInFiles; the next preview sets it to false for the opposite outcome.
 */
@Preview
@Composable
private fun CamerasPhotoSavedInFilesOnIPhonePreview() =
    CamerasOnIos(PreviewScreen.IPhone, IosCamerasState.copy(photoSavedInFiles = true))

@Preview
@Composable
private fun CamerasPhotoFailedOnIPhonePreview() =
    CamerasOnIos(PreviewScreen.IPhone, IosCamerasState.copy(photoSavedInFiles = false))

/**
 * Same single-tile view as the Android full-camera previews, but with the iOS state's focus mode
 * and capture session.
 */
@Preview
@Composable
private fun CameraFullOnIPhonePreview() =
    CamerasOnIos(PreviewScreen.IPhone, IosCamerasState.copy(viewingTileId = "pixel"))

/**
 * The talk bar's viewerId matches viewingTileId, so both point at the same tile; deaf and
 * iHoldTalk are true and auth is false.
 */
@Preview
@Composable
private fun CameraFullTalkingOnIPhoneLandscapePreview() =
    CamerasOnIos(
        PreviewScreen.IPhoneLandscape,
        IosCamerasState.copy(
            talkBar = TalkBar(viewerId = "pixel", viewerName = "Alex's Pixel 9", deaf = true, iHoldTalk = true, auth = false),
            viewingTileId = "pixel",
        ),
    )
