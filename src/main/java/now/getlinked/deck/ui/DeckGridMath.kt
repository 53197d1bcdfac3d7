/*
 * Converts pointer positions to grid cells on a deck page, sizes a page's canvas in rows and finds
 * a free spot for a new block; one step is a cell plus its trailing gap.
 */
package now.getlinked.deck.ui

import androidx.compose.ui.geometry.Offset
import kotlin.math.floor
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckPage

/** Smallest canvas height in rows. */
internal const val MIN_ROWS = 6

/** The cell under [point], or null when the point lies outside the grid or in a gap. */
internal fun cellAt(point: Offset, cell: Float, gap: Float, columns: Int, rows: Int): GridCell? {
    if (point.x < 0f || point.y < 0f) return null
    val step = cell + gap
    val x = floor(point.x / step).toInt()
    val y = floor(point.y / step).toInt()
    if (x !in 0 until columns || y !in 0 until rows) return null
    // Floor finds the step, and the remainder test rejects points in the gap: with cell 40 and gap
    // 8, x 45 lands in column 0, but 45 exceeds 40, so the result is null.
    return GridCell(x, y).takeIf { point.x - x * step <= cell && point.y - y * step <= cell }
}

internal fun rowsOf(page: DeckPage): Int =
    (page.placements.maxOfOrNull { it.y + it.h }?.plus(1) ?: 0).coerceIn(MIN_ROWS, 32)

/** The first cell where a `w×h` block fits on [page] without overlapping anything. */
internal fun firstFreeCell(deck: Deck, page: Int, w: Int, h: Int): GridCell? {
    val target = deck.pages.getOrNull(page) ?: return null
    for (y in 0..32 - h) {
        for (x in 0..deck.columns - w) {
            val free = target.placements.none {
                it.x < x + w && x < it.x + it.w && it.y < y + h && y < it.y + it.h
            }
            if (free) return GridCell(x, y)
        }
    }
    return null
}
