/*
 * Lists the four overall deck states as plain constants with no data or behavior.
 */
package now.getlinked.deck.application

/** Overall status of the deck. */
enum class DeckStatus {
    Loading,

    Waiting,

    NoDeck,

    Ready,
}
