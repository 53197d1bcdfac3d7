/*
 * Validates decks and applies grid edits to them without mutating the input, returning a changed
 * copy or null when an edit is refused. Each edit first resolves the page, then checks shape with
 * fits, position with inBounds, and collisions with overlaps, the same three checks problems
 * applies when auditing a whole deck. Every page replacement goes through withPage, so edits only
 * ever swap one page list entry at a time.
 */
package now.getlinked.deck.domain

/**
 * Grid edits that hand back a new deck, or null when the edit does not fit.
 */
object DeckGrid {
    /** Rows in the grid. */
    const val MAX_ROWS = 32

    /**
     * Everything wrong with a deck, in order: id, then name, then columns, pages,
     * and the placements.
     */
    fun problems(deck: Deck): List<GridProblem> = buildList {
        // The Name kind is shared: without a page index it means the deck name; with one it means
        // that page's name.
        if (!DeckIds.isId(deck.id)) add(GridProblem(GridProblem.Kind.Id))
        if (deck.name.isBlank() || deck.name.length > 60) add(GridProblem(GridProblem.Kind.Name))
        if (deck.columns !in deck.orientation.columns) add(GridProblem(GridProblem.Kind.Columns))
        // Zero pages is reported, and the per-page loop below then simply finds nothing further.
        if (deck.pages.isEmpty() || deck.pages.size > 20) add(GridProblem(GridProblem.Kind.Pages))
        deck.pages.forEachIndexed { page, named ->
            if (named.name.isBlank() || named.name.length > 40) {
                add(GridProblem(GridProblem.Kind.Name, page))
            }
            // The three checks are exclusive, so a placement gets at most one problem, and overlap
            // is tested only against earlier placements on the page, so of two overlapping widgets
            // only the later one is reported.
            named.placements.forEachIndexed { i, placement ->
                if (!fits(placement.item, placement.w, placement.h)) {
                    add(GridProblem(GridProblem.Kind.Size, page, i))
                } else if (!inBounds(placement, deck.columns)) {
                    // For example, a 2-wide widget at x = 3 is inside 5 columns (3 + 2 = 5) but
                    // out of bounds with 4.
                    add(GridProblem(GridProblem.Kind.OutOfBounds, page, i))
                } else if (named.placements.take(i).any { it.overlaps(placement) }) {
                    add(GridProblem(GridProblem.Kind.Overlap, page, i))
                }
            }
        }
    }

    /**
     * What each widget *can* be. A button is 1×1 and that is all. A stat tile is only
     * the shapes it lists in its sizes.
     */
    fun fits(item: PlacedItem, w: Int, h: Int): Boolean = when (item) {
        is PlacedItem.Button -> w == 1 && h == 1
        is PlacedItem.StatTile -> (w to h) in item.sizes
    }

    /** Whole cells inside the grid. */
    fun inBounds(placement: Placement, columns: Int): Boolean =
        placement.x >= 0 && placement.y >= 0 &&
            placement.x + placement.w <= columns &&
            placement.y + placement.h <= MAX_ROWS

    /** Place a widget on [page], or null if it does not fit or hits something. */
    fun place(deck: Deck, page: Int, placement: Placement): Deck? {
        // An invalid page index is refused with null rather than throwing.
        val target = deck.pages.getOrNull(page) ?: return null
        if (!fits(placement.item, placement.w, placement.h)) return null
        if (!inBounds(placement, deck.columns)) return null
        if (target.placements.any { it.overlaps(placement) }) return null
        // Only the target page is replaced; the deck passed in is left unchanged.
        return deck.withPage(page, target.copy(placements = target.placements + placement))
    }

    /**
     * Drag a widget anywhere, including onto another page.
     *
     * Where it lands on a free cell is where it goes. Where it lands on exactly one
     * widget of the same size at the same cell it *swaps*. Where it lands on several,
     * on one of another size, or hangs over an edge, the move is refused.
     */
    fun move(deck: Deck, fromPage: Int, x: Int, y: Int, toPage: Int, toX: Int, toY: Int): Deck? {
        val from = deck.pages.getOrNull(fromPage) ?: return null
        // Confirms the destination exists, so the direct index at the lookup below cannot fail.
        deck.pages.getOrNull(toPage) ?: return null
        val moving = from.at(x, y) ?: return null
        // Size and item stay the same; only the origin cell changes.
        val moved = moving.copy(x = toX, y = toY)
        if (!inBounds(moved, deck.columns)) return null

        // Lifting first lets a widget move within its own page onto cells it already covers, such
        // as a 2×1 at (0,0) shifting to (1,0).
        val lifted = deck.withPage(fromPage, from.copy(placements = from.placements - moving))
        val to = lifted.pages[toPage]
        val hit = to.placements.filter { it.overlaps(moved) }

        // A 2×2 dropped at (2,0) onto a 2×2 whose origin is (2,0) swaps; dropped at (3,0), it only
        // partly covers that tile and is refused.
        val swapee = hit.singleOrNull()?.takeIf { it.x == toX && it.y == toY && it.w == moving.w && it.h == moving.h }
        return when {
            hit.isEmpty() -> lifted.withPage(toPage, to.copy(placements = to.placements + moved))
            swapee == null -> null // Several widgets, or one of a different size.
            else -> {
                // The one it lands on takes the dragged widget's old place on the origin page.
                val back = swapee.copy(x = moving.x, y = moving.y)
                val onto = lifted.withPage(toPage, to.copy(placements = to.placements - swapee + moved))
                // Read back from onto, because when both pages are the same it already holds the
                // removed swapee and the placed widget.
                val origin = onto.pages[fromPage]
                // The swapped widget must not overlap anything left on the origin page.
                if (origin.placements.any { it.overlaps(back) }) null
                else onto.withPage(fromPage, origin.copy(placements = origin.placements + back))
            }
        }
    }

    /** Remove the widget at ([x], [y]). */
    fun remove(deck: Deck, page: Int, x: Int, y: Int): Deck? {
        val target = deck.pages.getOrNull(page) ?: return null
        // Nothing at that cell yields null, so callers can tell a removal that did nothing.
        val hit = target.at(x, y) ?: return null
        return deck.withPage(page, target.copy(placements = target.placements - hit))
    }

    /**
     * [deck] with every button that means [action] gone, and every stat tile's tap
     * action cleared where it is [action].
     */
    fun without(deck: Deck, action: String): Deck {
        // Never null and never drops pages; a page whose buttons all go stays as an empty page.
        val pages = deck.pages.map { page ->
            val kept = page.placements.mapNotNull { placement ->
                when (val item = placement.item) {
                    is PlacedItem.Button ->
                        if (item.action == action) null else placement

                    // A stat tile keeps its place and loses only its tap action.
                    is PlacedItem.StatTile ->
                        if (item.tapAction == action) placement.copy(item = item.copy(tapAction = null)) else placement
                }
            }
            page.copy(placements = kept)
        }
        return deck.copy(pages = pages)
    }

    /**
     * Change the shape of the grid, or null if any widget would stop fitting.
     */
    fun withColumns(
        deck: Deck,
        columns: Int,
        orientation: DeckOrientation = deck.orientation,
    ): Deck? {
        // A column count the orientation does not allow is refused before anything else is
        // checked.
        if (columns !in orientation.columns) return null
        val changed = deck.copy(orientation = orientation, columns = columns)
        // Only bounds are rechecked, since no widget moves and overlaps cannot change.
        return changed.takeIf { d -> d.pages.all { p -> p.placements.all { inBounds(it, columns) } } }
    }

    /**
     * The index must be valid; callers check it first with getOrNull, since set throws otherwise.
     */
    private fun Deck.withPage(index: Int, page: DeckPage): Deck {
        val after = pages.toMutableList()
        after[index] = page
        return copy(pages = after)
    }
}
