/*
 * Keeps a small capsule window next to the pointer while the pointer is away. show and hide set
 * the observable shown state on the Swing event thread. Window, called from a composition, reads
 * that state and adds or removes the window. The window is first placed using an estimated size.
 * Once the content has been measured, that size goes into the window state, and every change of
 * size or signal places the window again through PointerAway.capsuleTopLeft.
 */
package now.getlinked.mac.input.adapters

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import org.jetbrains.compose.resources.stringResource

import javax.swing.SwingUtilities

import now.getlinked.input.domain.PointerAway
import now.getlinked.input.ui.PointerAwayCapsule
import now.getlinked.mac.app.MacTheme
import now.getlinked.mac.remote.adapters.AllSpacesWindow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.window_title_pointer_away

/**
 * A small always-on-top, undecorated, transparent and non-focusable `Window` that shows a capsule
 * beside the pointer while it is away.
 */
public class PointerAwayWindow {

    /** What the window presently shows, or null while hidden. */
    public var shown: Shown? by mutableStateOf(null)
        /**
         * Only show and hide write this, so every change goes through onUiThread.
         */
        private set

    /** Shows the capsule for the given signal, labelled with the given name. */
    public fun show(away: PointerAway, name: String) {
        onUiThread { shown = Shown(away, name) }
    }

    /** Hides the capsule. Idempotent. */
    public fun hide() {
        onUiThread { shown = null }
    }

    /** Renders the capsule window, or nothing while hidden. */
    @Composable
    public fun Window() {
        // Returning early takes the window out of composition, so hiding closes it, and the next
        // show starts with fresh remembered state from the estimate.
        val current = shown ?: return
        val accessibleTitle = stringResource(Res.string.window_title_pointer_away)
        // The first placement uses an estimated size until the real one is measured.
        val state = rememberWindowState(
            position = placement(current.away, DpSize(ESTIMATED_WIDTH.dp, ESTIMATED_HEIGHT.dp)),
            size = DpSize.Unspecified,
        )
        // The window takes the size measured from its content.
        var capsuleSize by remember { mutableStateOf(DpSize.Unspecified) }
        LaunchedEffect(capsuleSize) {
            // Skipped while unspecified, so the window is not resized before the first measurement
            // arrives.
            if (capsuleSize.isSpecified) state.size = capsuleSize
        }
        // Re-anchor whenever the window size or the signal changes.
        LaunchedEffect(state.size, current.away) {
            // For example, with a measured 200 by 30 dp capsule the window moves to
            // capsuleTopLeft(200.0, 30.0, GAP), read as dp.
            if (state.size.isSpecified) state.position = placement(current.away, state.size)
        }
        // onCloseRequest does nothing, so the window only goes away when hide clears shown.
        Window(
            onCloseRequest = {},
            state = state,
            title = accessibleTitle,
            resizable = false,
            undecorated = true,
            transparent = true,
            focusable = false,
            alwaysOnTop = true,
        ) {
            // Keep the window on all macOS Spaces, looked up by its title.
            LaunchedEffect(Unit) { AllSpacesWindow.follow(accessibleTitle) }

            // The measured pixel size is converted to dp for the window state.
            val density = LocalDensity.current
            MacTheme {
                // The unbounded wrapContentSize lets the capsule measure at its own size instead
                // of the window's current bounds, so onSizeChanged reports the size the window
                // should take.
                Box(
                    modifier = Modifier
                        .wrapContentSize(Alignment.TopStart, unbounded = true)
                        .onSizeChanged { capsuleSize = with(density) { DpSize(it.width.toDp(), it.height.toDp()) }},
                    contentAlignment = Alignment.TopStart,
                ) {
                    PointerAwayCapsule(current.name)
                }
            }
        }
    }

    private fun onUiThread(change: () -> Unit) {
        // On the event thread the change runs at once. Calls from other threads are queued, so a
        // show then hide from one thread still apply in that order.
        if (SwingUtilities.isEventDispatchThread()) change() else SwingUtilities.invokeLater(change)
    }

    private fun placement(away: PointerAway, size: DpSize): WindowPosition {
        // Width and height go in as raw dp values with GAP, and the returned pair is read as dp
        // too.
        val (x, y) = away.capsuleTopLeft(size.width.value.toDouble(), size.height.value.toDouble(), GAP)
        return WindowPosition(x.dp, y.dp)
    }

    public data class Shown(val away: PointerAway, val name: String)

    private companion object {
        // Estimated capsule size, used only for the first placement before measuring.
        const val ESTIMATED_WIDTH = 320
        const val ESTIMATED_HEIGHT = 36
        const val GAP = 6.0
    }
}
