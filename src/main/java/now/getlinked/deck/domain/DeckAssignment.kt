package now.getlinked.deck.domain

import now.getlinked.link.domain.Fingerprint

/**
 * A device and the deck assigned to it.
 */
data class DeckAssignment(
    /** The device this assignment is for. */
    val device: Fingerprint,
    /** Which [DeckConfig] is assigned, by its id. */
    val deck: String,
    val updatedAt: Long,
)
