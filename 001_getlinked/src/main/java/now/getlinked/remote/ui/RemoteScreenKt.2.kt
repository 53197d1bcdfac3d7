/*
 * Compose previews that render the remote screen's keyboard UI on several simulated screens, using
 * the touch-density theme and following the system dark-mode setting. The Android key-row previews
 * go through AndroidKeyboardOnScreen, which places the row inside a PreviewScreenFrame with an
 * on-screen keyboard area. The docked previews call DockedOnScreen with different screens, held
 * modifiers, caps lock and scroll values. The More-page preview keeps its own page state so that
 * switching pages works in the preview.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.remote.domain.MacModifier
import now.getlinked.remote.domain.PictureZoom
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Shared wrapper for the key-row previews. It defaults to no scroll and a default PictureZoom, so
 * each preview only passes what it changes.
 */
@Composable
private fun AndroidKeyboardOnScreen(
    screen: PreviewScreen,
    scrolled: Int = 0,
    zoom: PictureZoom = PictureZoom(),
) {
    // Height of the simulated on-screen keyboard
    val ime = 300.dp
    LinkTheme(density = LinkDensity.Touch, darkTheme = isSystemInDarkTheme()) {
        PreviewScreenFrame(screen = screen, imeHeight = ime) {
            // Shift is always off here. The remember callback ignores its argument, so taps in the
            // preview store nothing.
            RemoteAndroidKeyRow(
                scrolled = scrolled,
                shift = false,
                zoom = zoom,
                remember = { _ -> },
            )
        }
    }
}

@Preview
@Composable
private fun RemoteScreenAndroidBarFoldCoverPreview() = AndroidKeyboardOnScreen(PreviewScreen.FoldCover)

@Preview
@Composable
private fun RemoteScreenAndroidBarScrolledPreview() = AndroidKeyboardOnScreen(PreviewScreen.FoldCover, scrolled = Int.MAX_VALUE)

@Preview
@Composable
private fun RemoteScreenAndroidBarFoldInnerPreview() = AndroidKeyboardOnScreen(PreviewScreen.FoldInner)

@Preview
@Composable
private fun RemoteScreenAndroidBarDevicePreview() = AndroidKeyboardOnScreen(PreviewScreen.Device)

@Preview
@Composable
private fun RemoteScreenAndroidBarZoomedPreview() = AndroidKeyboardOnScreen(
    PreviewScreen.FoldCover,
    zoom = PictureZoom(
        factor = 2.5f,
        panX = 0.35f,
        panY = 0.2f,
    ),
)

@Preview
@Composable
private fun RemoteScreenDockedMorePreview() = LinkTheme(density = LinkDensity.Touch, darkTheme = isSystemInDarkTheme()) {
    // The page starts at 1 and is updated through onShowPage, so page switching responds in the
    // preview. The other callbacks do nothing.
    var page by remember { mutableIntStateOf(1) }
    MorePage(
        page = page,
        onShowPage = { page = it },
        onModule = {},
        onClear = {},
    )
}

@Preview
@Composable
private fun RemoteScreenDockedSmallPhonePreview() = DockedOnScreen(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun RemoteScreenDockedShiftPreview() = DockedOnScreen(PreviewScreen.FoldCover, on = setOf(MacModifier.LeftShift))

@Preview
@Composable
private fun RemoteScreenDockedOptionPreview() = DockedOnScreen(PreviewScreen.FoldCover, on = setOf(MacModifier.LeftOption))

/**
 * Uses an empty modifier set so that only caps lock affects the rendering.
 */
@Preview
@Composable
private fun RemoteScreenDockedCapsLockPreview() = DockedOnScreen(PreviewScreen.FoldCover, on = emptySet(), capsLock = true)

@Preview
@Composable
private fun RemoteScreenDockedScrolledPreview() = DockedOnScreen(PreviewScreen.SmallPhone, scrolled = Int.MAX_VALUE)

@Preview
@Composable
private fun RemoteScreenDockedFoldCoverPreview() = DockedOnScreen(PreviewScreen.FoldCover)

@Preview
@Composable
private fun RemoteScreenDockedFoldInnerPreview() = DockedOnScreen(PreviewScreen.FoldInner)
