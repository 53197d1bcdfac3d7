/*
 * Renders the remote screen in previews across device sizes, docked and floating layouts, a faded
 * bottom row, a zoomed picture and both keyboard kinds. Layout previews go through DockedOnScreen
 * with a PreviewScreen size and flags. State previews go through RemoteScreenPreview with a built
 * RemoteScreenUiState and a light or dark theme.
 */
package now.getlinked.remote.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.remote.domain.RemoteKeyboard
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Only this preview sets pill, and only at the inner fold size.
 */
@Preview
@Composable
private fun RemoteScreenDockedFoldInnerPillPreview() =
    DockedOnScreen(PreviewScreen.FoldInner, pill = true)

@Preview
@Composable
private fun RemoteScreenDockedPhoneLandscapePreview() =
    DockedOnScreen(PreviewScreen.PhoneLandscape)

@Preview
@Composable
private fun RemoteScreenDockedDevicePortraitPreview() =
    DockedOnScreen(PreviewScreen.DevicePortrait)

@Preview
@Composable
private fun RemoteScreenDockedDevicePreview() =
    DockedOnScreen(PreviewScreen.Device)

/**
 * Sets reconnecting at the small phone size, where the reconnect state has the least room.
 */
@Preview
@Composable
private fun RemoteScreenDockedReconnectingPreview() =
    DockedOnScreen(PreviewScreen.SmallPhone, reconnecting = true)

/**
 * Floating previews reuse DockedOnScreen with floating = true at the FoldInner and Device sizes,
 * which the docked previews also use.
 */
@Preview
@Composable
private fun RemoteScreenFloatingFoldInnerPreview() =
    DockedOnScreen(PreviewScreen.FoldInner, floating = true)

@Preview
@Composable
private fun RemoteScreenFloatingDevicePreview() =
    DockedOnScreen(PreviewScreen.Device, floating = true)

/** The bottom row with its controls faded. */
@Preview
@Composable
private fun RemoteScreenBottomRowFadedPreview() {
    // The faded state comes from localFaded rather than a RemoteBottomRow parameter, so it is
    // provided around the theme; onHidePanel is a no-op.
    CompositionLocalProvider(localFaded provides true) {
        LinkedTheme { RemoteBottomRow(onHidePanel = {}) }
    }
}

@Preview
@Composable
private fun RemoteScreenBottomRowFadedDarkPreview() {
    CompositionLocalProvider(localFaded provides true) {
        LinkedTheme(dark = true) { RemoteBottomRow(onHidePanel = {}) }
    }
}

/** Sample state with a zoomed picture and either the Mac or the Android keyboard. */
private fun zoomedFillState(macKeyboard: Boolean) = RemoteScreenUiState(
    deviceName = "Alex's MacBook Pro",
    phase = RemoteScreenUiState.Phase.Showing(
        imageWidth = 1600,
        imageHeight = 1000,
        contentWidth = 1512,
    ),
    mode = InputMode.Trackpad,
    connecting = false,
    zoom = PictureZoom(canvasScale = 3f, granularity = 0.3f, pan = 0.3f),
    keyboard = if (macKeyboard) RemoteKeyboard.Mac else RemoteKeyboard.Android,
    macKeyboardState = if (macKeyboard) sampleMacKeyboard() else null,
)

/**
 * With macKeyboard false, the state uses the Android keyboard and a null macKeyboardState, with
 * the picture at canvasScale 3.
 */
@Preview
@Composable
private fun RemoteScreenZoomedFillPreview() =
    RemoteScreenPreview(state = zoomedFillState(macKeyboard = false), dark = false)

@Preview
@Composable
private fun RemoteScreenZoomedFillDarkPreview() =
    RemoteScreenPreview(state = zoomedFillState(macKeyboard = false), dark = true)

/**
 * With macKeyboard true, the keyboard kind and sampleMacKeyboard state switch together, so the Mac
 * keyboard has state to show.
 */
@Preview
@Composable
private fun RemoteScreenZoomedMacKeyboardPreview() =
    RemoteScreenPreview(state = zoomedFillState(macKeyboard = true), dark = false)

@Preview
@Composable
private fun RemoteScreenZoomedMacKeyboardDarkPreview() =
    RemoteScreenPreview(state = zoomedFillState(macKeyboard = true), dark = true)

/**
 * Passes no zoom, contentWidth or keyboard, and sets capsLock.
 */
@Preview
@Composable
private fun RemoteScreenAndroidKeyboardDarkPreview() = RemoteScreenPreview(
    RemoteScreenUiState(
        deviceName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(imageWidth = 1600, imageHeight = 1000),
        mode = InputMode.Trackpad,
        connecting = false,
        capsLock = true,
    ),
    dark = true,
)
