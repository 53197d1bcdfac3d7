/*
 * Function value that forwards each DeckEditorEvent unchanged to DeckEditorPresenter.onEvent and
 * holds no state of its own.
 */
package now.getlinked.mac.app

import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorPresenter

internal class DeckEditorEventHandler(
    private val presenter: DeckEditorPresenter,
) : (DeckEditorEvent) -> Unit {
    override fun invoke(event: DeckEditorEvent) {
        presenter.onEvent(event = event)
    }
}
