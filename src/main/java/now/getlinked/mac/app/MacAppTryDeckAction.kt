/*
 * Runs a Deck action through the app's tryDeckAction and returns its DeckRunResult as it is.
 */
package now.getlinked.mac.app

import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.ports.DeckRunResult

internal class MacAppTryDeckAction(private val app: MacApp) {
    suspend operator fun invoke(action: DeckAction): DeckRunResult = app.tryDeckAction(action)
}
