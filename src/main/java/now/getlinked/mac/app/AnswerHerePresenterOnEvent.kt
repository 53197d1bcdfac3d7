/*
 * Wraps an AnswerHerePresenter as a two-argument function value that takes an id string plus a
 * setup event.
 */
package now.getlinked.mac.app

import now.getlinked.calls.ui.AnswerHereSetupEvent
import now.getlinked.mac.calls.presenters.AnswerHerePresenter

/** Adapts [AnswerHerePresenter.onEvent] to the composition's handler param. */
internal class AnswerHerePresenterOnEvent(private val receiver: AnswerHerePresenter) :
    (String, AnswerHereSetupEvent) -> Unit {

    override fun invoke(id: String, event: AnswerHereSetupEvent) {
        // Both arguments reach the presenter unmodified and in the same order.
        receiver.onEvent(id, event)
    }
}
