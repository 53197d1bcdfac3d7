/*
 * Holds one named deck page and its tiles, in list order, for display.
 */
package now.getlinked.deck.application

data class DeckPageUi(
    val name: String,
    val tiles: List<DeckTile>,
)
