/*
 * Composes a fixed trackpad-mode remote screen state inside the app theme and draws a
 * keyboard-sized panel over its bottom edge, so the screen can be viewed at a chosen zoom and
 * scroll offset while part of it is covered. The same height value drives both the panel and the
 * bottom inset passed to the screen, so the inset matches exactly what the panel hides. Events are
 * ignored and the IME bar slot is empty, so nothing here reacts to input.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.remote_keyboard_android
import org.jetbrains.compose.resources.stringResource

/**
 * Shows [RemoteScreen] on [screen] at the given [zoom] and [scrolled] offset, with a stand-in
 * keyboard bar at the bottom whose height is also reserved as the screen's bottom padding.
 */
@Suppress("LongMethod", "LambdaWithoutPassedArgument", "MagicNumber")
@Composable
private fun AndroidKeyboardOnScreen(screen: PreviewScreen, scrolled: Int = 0, zoom: PictureZoom) {
    // Height of the stand-in keyboard.
    val ime = 260.dp

    // The theme wraps the whole tree, so the panel's colors come from the same theme as the
    // screen.
    LinkTheme {
        // The outer box pins the layout to the preview screen's size; the inner box fills it so
        // the panel can align to its bottom edge.
        Box(modifier = Modifier.size(screen.size), contentAlignment = Alignment.TopStart) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // With ime at 260 dp, the bottom inset tells the screen that its lowest 260 dp are
                // covered by the panel drawn after it.
                RemoteScreen(
                    uiState = RemoteScreenUiState(
                        monitorName = "Alex's MacBook Pro",
                        phase = RemoteScreenUiState.Phase.Showing(
                            pictureWidth = 1600, pictureHeight = 1000,
                        ),
                        inputMode = InputMode.Trackpad,
                        isReconnecting = false,
                        keyboardVisible = true,
                        sharedDisplays = sampleRemoteDisplays(),
                        zoom = zoom,
                        panIndicator = true,
                        heldModifiers = setOf(ShortcutKey.Command),
                    ),
                    onEvent = {},
                    androidImeBar = {},
                    bottomInset = PaddingValues(bottom = ime),
                    scrolled = scrolled,
                )
                // The stand-in keyboard spans the full width at the bottom edge, as tall as the inset.
                Box(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(ime)
                        .background(LinkTheme.colors.surfaceLow),
                    contentAlignment = Alignment.Center,
                ) {
                    // The label sits in the panel's center through the box's contentAlignment.
                    Text(
                        stringResource(Res.string.remote_keyboard_android),
                        color = LinkTheme.colors.text2,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }
    }
}
