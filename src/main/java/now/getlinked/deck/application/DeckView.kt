/*
 * States a deck screen can be in: loading, waiting, no deck with just the library, or ready with
 * deck, rev, keyed actions and library.
 */
package now.getlinked.deck.application

import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckLibrary

sealed interface DeckView {
    data object Loading : DeckView
    data object Waiting : DeckView
    data class NoDeck(val library: DeckLibrary) : DeckView
    data class Ready(
        val deck: Deck,
        val rev: Long,
        val actions: Map<String, DeckAction>,
        val library: DeckLibrary,
    ) : DeckView
}
