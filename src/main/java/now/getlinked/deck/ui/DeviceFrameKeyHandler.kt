/*
 * When a cell is selected, a Backspace or Delete key-down sends a TakeOff event for that cell,
 * clears the selection and reports the key as consumed.
 */
package now.getlinked.deck.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import now.getlinked.deck.application.DeckEditorEvent

/** Backspace/Delete take off the selection. */
internal class DeviceFrameKeyHandler(
    private val selected: GridCell?,
    private val onEvent: (DeckEditorEvent) -> Unit,
    private val onSelect: (GridCell?) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Returning false leaves any other key to other handlers.
        val cell = selected ?: return false
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key != Key.Backspace && event.key != Key.Delete) return false
        onEvent(DeckEditorEvent.TakeOff(cell.x, cell.y))
        onSelect(null)
        return true
    }
}
