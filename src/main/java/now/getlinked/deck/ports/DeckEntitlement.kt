/*
 * A single yes-or-no check on whether the deck may be offered.
 */
package now.getlinked.deck.ports

/** Whether the deck is available. */
interface DeckEntitlement {
    fun allowed(): Boolean
}
