/*
 * Function value that forwards each DeckRecorderEvent unchanged to DeckRecorderPresenter.onEvent,
 * adding no state or filtering itself.
 */
package now.getlinked.mac.app

import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckRecorderPresenter

internal class DeckRecorderEventHandler(
    private val presenter: DeckRecorderPresenter,
) : (DeckRecorderEvent) -> Unit {
    override fun invoke(event: DeckRecorderEvent) {
        presenter.onEvent(event = event)
    }
}
