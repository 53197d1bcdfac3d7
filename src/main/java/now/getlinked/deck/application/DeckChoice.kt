package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckOrientation

/** A Deck as a menu listing reads it. */
public data class DeckChoice(
    val id: String,
    val name: String,
    val current: Boolean,
    val orientation: DeckOrientation = DeckOrientation.Portrait,
    val columns: Int = orientation.columns.first,
)
