/*
 * Orientation choices that DeckHostRules.hold picks between for the deck screen.
 */
package now.getlinked.deck.application

/** How the screen's orientation is held while the deck is shown. */
enum class DeckHold {
    AsOpened,
    Portrait,
    Landscape,
}
