package now.getlinked.deck.ui

/** One cell of a deck page's grid: column [x], row [y]. */
data class GridCell(val x: Int, val y: Int)
