/*
 * Holds the deck editor's whole screen state as one immutable value. It carries the deck and
 * action lists, the selected deck, page and action, and device assignments. It also holds status
 * flags for loading, waiting and saving, and the result of running an action.
 */
package now.getlinked.deck.application

import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckFailure
import now.getlinked.deck.ports.DeckRunResult

/**
 * Defaults give the initial screen: loading is true, lists are empty, page and usage are zero, and
 * nothing is selected or failed; updates need copy because every field is val.
 */
data class DeckEditorUiState(
    val loading: Boolean = true,
    val waiting: Boolean = false,
    val decks: List<DeckSummary> = emptyList(),
    val actions: List<ActionSummary> = emptyList(),
    val query: String = "",
    val deck: Deck? = null,
    val page: Int = 0,
    val usedBy: List<AssignableDevice> = emptyList(),
    val devices: List<AssignableDevice> = emptyList(),
    val action: DeckAction? = null,
    val actionUsage: Int = 0,
    val saving: Boolean = false,
    val problem: DeckFailure? = null,
    val trying: String? = null,
    val tried: DeckRunResult? = null,
)
