/*
 * Keeps drag state in Compose snapshot state, so code that reads it recomposes on change, beside
 * plain target rects that can be updated without recomposing; clear resets only the tile and hover
 * fields, leaving fromPage, topLeft and the rects as they were.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import now.getlinked.deck.application.DeckTile

/**
 * State of a tile drag: the dragged tile, the page it came from, its position,
 * and the chip or hide target it is over.
 *
 * [chips] and [hide] are a plain map and var, so updating them does not trigger recomposition.
 */
@Stable
internal class ArrangeState {
    /**
     * Null means no drag is in progress.
     */
    var dragged by mutableStateOf<DeckTile?>(null)
    var fromPage by mutableStateOf(0)
    var topLeft by mutableStateOf(Offset.Zero)
    /**
     * Holds a page index, the same kind of key used in chips; null when no chip is hovered.
     */
    var overChip by mutableStateOf<Int?>(null)
    var overHide by mutableStateOf(false)

    /** Chip target rects by page index; does not trigger recomposition. */
    val chips: MutableMap<Int, Rect> = mutableMapOf()

    /** Hide-zone rect; does not trigger recomposition. */
    var hide: Rect? = null

    /** Clears the dragged tile and the hover targets. */
    fun clear() { dragged = null; overChip = null; overHide = false }
}
