package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckOrientation

/** Short summary of a deck. */
data class DeckSummary(
    val id: String,
    val name: String,
    val orientation: DeckOrientation,
    val columns: Int,
    val devices: Int,
)
