/*
 * Turns key-down presses from a remote or keyboard into player events. Confirm and play/pause keys
 * toggle playback, left/right and rewind/fast-forward seek by 10,000 either way, and back/escape
 * go back. Every consumed key also raises the shared touched counter. Returning true marks the key
 * as consumed, so Compose stops passing it to other handlers.
 */
package now.getlinked.tvplay.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Maps remote and keyboard key presses to player events. Every handled key
 * bumps the touched counter.
 */
internal class TvPlayerKeyEventHandler(
    private val onEvent: (TvPlayerEvent) -> Unit,
    private val touched: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down counts, so one press acts once rather than on both down and up. Key-up and
        // other types return false and pass through.
        if (event.type != KeyEventType.KeyDown) return false
        // Unlisted keys take the else branch and return false with no event and an unchanged
        // counter, so other handlers still see them.
        val ev: TvPlayerEvent? = when (event.key) {
            Key.DirectionCenter,
            Key.Enter,
            Key.NumPadEnter,
            Key.MediaPlayPause,
            Key.MediaPlay,
            Key.MediaPause,
            Key.Spacebar,
                -> TvPlayerEvent.Toggle
            Key.DirectionLeft,
            Key.MediaRewind,
                -> TvPlayerEvent.SeekBy(-10_000L)
            Key.DirectionRight,
            Key.MediaFastForward,
                -> TvPlayerEvent.SeekBy(10_000L)
            Key.Back,
            Key.Escape,
                -> TvPlayerEvent.Back
            // Up and down produce no player event but are still consumed and raise the counter.
            Key.DirectionUp,
            Key.DirectionDown,
                -> {
                null
            }
            else -> return false
        }
        // Runs for every matched key, including the null case. It comes before onEvent, so the
        // counter is already raised when the event handler runs.
        touched.intValue++
        if (ev != null) onEvent(ev)
        return true
    }
}
