/*
 * Holds the deck screen's state as one immutable value whose defaults describe a loading screen
 * with no deck, no pages and nothing chosen.
 */
package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckOrientation

data class DeckUiState(
    val status: DeckStatus = DeckStatus.Loading,
    val deckId: String? = null,
    val deckName: String = "",
    val orientation: DeckOrientation = DeckOrientation.Portrait,
    val columns: Int = DeckOrientation.Portrait.columns.first,
    val pages: List<DeckPageUi> = emptyList(),
    val page: Int = 0,
    val connected: Boolean = false,
    val choices: List<DeckChoice> = emptyList(),
    val choosing: Boolean = false,
    val arranging: Boolean = false,
    val confirming: String? = null,
    val saving: Boolean = false,
    val notice: DeckNotice? = null,
)
