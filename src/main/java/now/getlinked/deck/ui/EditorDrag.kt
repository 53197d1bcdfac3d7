/*
 * Holds the one drag in progress as Compose state, so the screen redraws when the held item or its
 * pointer changes. A drag begins with start, which sets the item and pointer together, and move
 * adds each delta to the pointer. It ends with drop or cancel, which both clear the item. The
 * screen must assign onDrop, and may assign bounds, which is a plain field that readers do not
 * observe.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/**
 * The in-flight drag, as one small piece of state.
 *
 * A drag has a life cycle — start, move, drop, or cancel — and the item and
 * its position are always set together when it starts.
 */
@Stable
class EditorDrag {

    /** Whatever is being dragged, or null when nothing is. */
    var item: Dragged? by mutableStateOf(null)
        private set

    /** The held tile's pointer. */
    var pointer: Offset by mutableStateOf(Offset.Zero)
        private set

    /** The grid's bounds, set by the screen. */
    var bounds: Rect? = null

    /** Set by the screen — fires when the held tile is dropped. */
    var onDrop: (Dragged, Offset) -> Unit = { _, _ -> }

    /** Begin a drag at [at]. */
    fun start(dragged: Dragged, at: Offset) {
        item = dragged
        pointer = at
    }

    /** Move the held tile by a delta. */
    fun move(by: Offset) {
        // Deltas add up from the start offset: start at (10, 10), then two moves by (5, -2),
        // leaves the pointer at (20, 6).
        pointer += by
    }

    /** Settle the drag: forget it, then hand it to [onDrop] at the pointer. */
    fun drop() {
        // With nothing held, this returns without calling onDrop.
        val dragged = item ?: return
        // The item is cleared before onDrop runs, so the handler already sees no drag in flight. A
        // second drop from inside it stops at the null check.
        item = null
        onDrop(dragged, pointer)
    }

    /** Abandon the drag. */
    fun cancel() {
        item = null
    }
}
