/*
 * Runs an action of a given kind; implementations that do not override isOn return null for every
 * action.
 */
package now.getlinked.deck.ports

import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.DeckAction

/** Runs an action on the local Mac. */
interface DeckRunner {
    suspend fun run(action: DeckAction, kind: ActionKind): DeckRunResult
    fun isOn(action: DeckAction): Boolean? = null
}
