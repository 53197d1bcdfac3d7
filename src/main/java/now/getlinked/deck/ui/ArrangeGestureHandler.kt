/*
 * Turns pointer input into tile rearranging on a deck page grid. A down is hit-tested against the
 * page's tiles in cell units, and touch slop is awaited; each move then goes into the shared
 * ArrangeState so the UI can draw the floating tile and highlight drop targets. On release the
 * drop target is read out of that state, the state is cleared, and at most one DeckEvent is
 * emitted.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.layout.LayoutCoordinates
import kotlin.math.floor
import kotlin.math.roundToInt
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckPageUi

/**
 * Tile drag while [arranging] the page: a drag that starts on a tile follows the finger
 * (tracks [ArrangeState.topLeft]), then on release commits the move. Never consumes the
 * *down*. Drop-on-chip moves the tile to the first free cell [freeSpot] finds on the chip's
 * page; drop-on-hide sends [DeckEvent.Hide]; otherwise the tile moves to the nearest cell
 * on this page.
 */
internal class ArrangeGestureHandler(
    /** When false, no arrange gesture is handled. */
    private val arranging: Boolean,
    /** Pixels per grid cell. */
    private val stride: Float,
    /** The page being arranged; a down with no tile under it does not arm a drag. */
    private val page: DeckPageUi,
    /** The drag state this gesture writes; the drop cell is derived from it at release. */
    private val arrange: ArrangeState,
    /** Index of the page being arranged, the source page of every move. */
    private val pageIndex: Int,
    /** The page grid's column count: bounds [DeckEvent.Move] `toX` so the tile fits. */
    private val columns: Int,
    private val onEvent: (DeckEvent) -> Unit,
    /** Free-cell finder for a drop-on-chip move: (target chip page index, w, h) -> first
     *  fitting (x, y) on that page's grid, or null when nothing fits, so such a drop is a
     *  no-op. */
    private val freeSpot: (pageIndex: Int, w: Int, h: Int) -> Pair<Int, Int>?,
    private val coordinatesDelegate: MutableState<LayoutCoordinates?>,
) : PointerInputEventHandler {
    /**
     * When not arranging, the handler returns at once and installs no gesture loop; otherwise each
     * gesture runs start to finish before the next down is awaited.
     */
    override suspend fun PointerInputScope.invoke() = if (!arranging) Unit else awaitEachGesture {
        // requireUnconsumed = false lets a down that a child has already consumed still start a
        // tile drag.
        val down = awaitFirstDown(requireUnconsumed = false)
        // floor rather than truncation keeps coordinates just left of or above the grid out of
        // cell 0. With stride 100, x = -30 gives cx = -1 and hits no tile, while a down at (250,
        // 130) gives cell (2, 1).
        val cx = floor(down.position.x / stride).toInt()
        val cy = floor(down.position.y / stride).toInt()
        // A tile occupies the half-open ranges [x, x + w) and [y, y + h), so a 2-wide tile at x =
        // 1 is hit for cx = 1 and cx = 2.
        val tile = page.tiles.firstOrNull { tile ->
            cx in tile.x until tile.x + tile.w && cy in tile.y until tile.y + tile.h
        } ?: return@awaitEachGesture
        // A lift before slop is crossed returns null, so a tap on a tile only ends the gesture.
        // Consuming the change once slop is crossed keeps other detectors, such as scrolling, from
        // also acting on it.
        val change = awaitTouchSlopOrCancellation(down.id) { c, _ -> c.consume() }
            ?: return@awaitEachGesture
        // The tile's pixel position when the drag starts. Adding the pointer's travel from the
        // down gives the floating top-left, so the tile keeps its offset under the finger.
        val origin = Offset(tile.x * stride, tile.y * stride)
        arrange.dragged = tile
        // Record the source page: `tile.x/y` are cells of this page's grid.
        arrange.fromPage = pageIndex
        fun follow(at: Offset) {
            arrange.topLeft = origin + (at - down.position)
            // Resolve the pointer to root space: the hide zone and the chip rects live there.
            val root = coordinatesDelegate.value
                ?.localToRoot(at)
            // Without layout coordinates the pointer counts as over neither the hide zone nor any
            // chip.
            arrange.overHide = root != null && arrange.hide?.contains(root) == true
            // First chip under the pointer that belongs to another page.
            arrange.overChip = root?.let { r ->
                arrange.chips.entries.firstOrNull { (chipPage, rect) ->
                    chipPage != pageIndex && r in rect
                }?.key
            }
        }
        follow(change.position)
        val finished = drag(change.id) { c ->
            c.consume()
            follow(c.position)
        }
        // Read the drop target before the drag state is cleared.
        val toChip = arrange.overChip
        // Rounding snaps to the nearest column. With stride 100, a topLeft.x of 230 gives 2.
        // Clamping to columns - tile.w keeps a 2-wide tile on a 4-column grid at x ≤ 2.
        val toX = (arrange.topLeft.x / stride).roundToInt().coerceIn(0, columns - tile.w)
        // Rows are clamped only at 0, so a drop may land below the current last row.
        val toY = (arrange.topLeft.y / stride).roundToInt().coerceAtLeast(0)
        val hide = arrange.overHide
        arrange.clear()
        // The drag state is cleared even when drag reports cancellation, but no event is sent
        // then.
        if (!finished) return@awaitEachGesture
        // Hide wins over a chip, and a chip wins over an in-page move; a drop back onto the tile's
        // own cell sends nothing.
        when {
            hide -> onEvent(DeckEvent.Hide(pageIndex, tile.x, tile.y))
            // Drop on another page's chip: move to the first free cell there that fits the
            // tile's span, or not at all.
            toChip != null -> freeSpot(toChip, tile.w, tile.h)?.let { (newX, newY) ->
                onEvent(DeckEvent.Move(pageIndex, tile.x, tile.y, toChip, newX, newY))
            }
            toX != tile.x || toY != tile.y -> onEvent(
                DeckEvent.Move(pageIndex, tile.x, tile.y, pageIndex, toX, toY)
            )
        }
    }
}

/** Runs the [ArrangeGestureHandler] for one page grid in this pointer-input scope. */
internal suspend fun PointerInputScope.deckHoldArrange(
    arranging: Boolean,
    stride: Float,
    page: DeckPageUi,
    arrange: ArrangeState,
    pageIndex: Int,
    columns: Int,
    onEvent: (DeckEvent) -> Unit,
    freeSpot: (pageIndex: Int, w: Int, h: Int) -> Pair<Int, Int>?,
    coordinates: MutableState<LayoutCoordinates?>,
) = with(ArrangeGestureHandler(arranging, stride, page, arrange, pageIndex, columns, onEvent, freeSpot, coordinates)) { invoke() }
