package now.getlinked.deck.domain

import kotlinx.serialization.Serializable

/**
 * One occupied grid cell-rect on a deck surface. [x],[y] top-left, [w],[h] span.
 */
@Serializable
data class Placement(val x: Int, val y: Int, val w: Int = 1, val h: Int = 1, val item: PlacedItem) {
    /** Whether the cell `(cx, cy)` is covered by this placement's footprint. */
    fun covers(cx: Int, cy: Int): Boolean =
        cx in x until (x + w) && cy in y until (y + h)

    /** Whether this placement's footprint intersects another placement's footprint. */
    fun overlaps(other: Placement): Boolean =
        x < other.x + other.w && other.x < x + w &&
            y < other.y + other.h && other.y < y + h
}
