/*
 * Shows the deck recorder's pill in a small borderless, transparent, always-on-top window that
 * never takes focus, placed near the top of the default screen and centered across it. The
 * position is computed once, the size is fixed, and both the pill's events and the window's close
 * request go to the same onEvent callback. The localized title also serves as the key
 * AllSpacesWindow uses to find the window.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.ui.DeckRecordingPill
import now.getlinked.mac.remote.adapters.AllSpacesWindow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_rec_window_title
import org.jetbrains.compose.resources.stringResource

private const val WIDTH = 460
private const val HEIGHT = 64
private const val MARGIN = 10

@Composable
fun DeckRecordingWindow(
    state: DeckRecorderUiState,
    onEvent: (DeckRecorderEvent) -> Unit,
) {
    // remember computes this only once, so later screen changes don't move the window. Example:
    // bounds x 0, width 1440 gives x = 0 + (1440 - 460) / 2 = 490.
    val position = remember {
        val gc = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration
        val insets = Toolkit.getDefaultToolkit().getScreenInsets(gc)
        val bounds = gc.bounds
        val x = bounds.x + (bounds.width - WIDTH) / 2
        // Adding insets.top keeps the window below the top screen inset; with top 25, y = 0 + 25 +
        // 10 = 35.
        val y = bounds.y + insets.top + MARGIN
        WindowPosition(x.dp, y.dp)
    }
    val title = stringResource(Res.string.deck_rec_window_title)
    val windowState = rememberWindowState(
        position = position,
        size = DpSize(WIDTH.dp, HEIGHT.dp),
    )

    // A close request sends Stop instead of hiding the window directly.
    Window(
        onCloseRequest = { onEvent(DeckRecorderEvent.Stop) },
        state = windowState,
        title = title,
        undecorated = true,
        transparent = true,
        resizable = false,
        focusable = false,
        alwaysOnTop = true,
    ) {
        // Hands this window, found by its title, to AllSpacesWindow.
        LaunchedEffect(Unit) { AllSpacesWindow.follow(title) }
        MacTheme {
            // The Box fills the fixed 460 by 64 window and centers the pill inside it.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                DeckRecordingPill(state, onEvent)
            }
        }
    }
}
