/*
 * Function value that forwards each MessagesEvent unchanged to MessagesPresenter.onEvent and holds
 * no state of its own.
 */
package now.getlinked.mac.app

import now.getlinked.mac.messages.presenters.MessagesPresenter
import now.getlinked.messages.ui.MessagesEvent

internal class MessagesEventHandler(
    private val presenter: MessagesPresenter,
) : (MessagesEvent) -> Unit {
    override fun invoke(event: MessagesEvent) {
        presenter.onEvent(event = event)
    }
}
