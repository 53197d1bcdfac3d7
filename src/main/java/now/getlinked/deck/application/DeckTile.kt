package now.getlinked.deck.application

/**
 * One tile of the deck display: its cell origin/span plus its [content].
 */
data class DeckTile(
    val x: Int,
    val y: Int,
    val w: Int,
    val h: Int,
    val content: DeckTileContent,
)
