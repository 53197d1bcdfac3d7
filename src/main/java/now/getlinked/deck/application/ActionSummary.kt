package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckColour

/** An action in the library: enough to draw it in a list and count where it lives. */
public data class ActionSummary(
    val id: String,
    val name: String,
    val icon: String,
    val colour: DeckColour,
    val usage: Int,
)
