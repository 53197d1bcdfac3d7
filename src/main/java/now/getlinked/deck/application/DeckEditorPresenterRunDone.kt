package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.ports.DeckRunResult

// Runs no action and reports it as done.
internal val runDone: suspend (DeckAction) -> DeckRunResult = {
    DeckRunResult.Done
}
