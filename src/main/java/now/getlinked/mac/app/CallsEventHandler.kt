/*
 * Function value that forwards each CallsEvent unchanged to CallsPresenter.onEvent on the caller's
 * thread.
 */
package now.getlinked.mac.app

import now.getlinked.calls.ui.CallsEvent
import now.getlinked.mac.calls.presenters.CallsPresenter

internal class CallsEventHandler(
    private val presenter: CallsPresenter,
) : (CallsEvent) -> Unit {
    override fun invoke(event: CallsEvent) {
        presenter.onEvent(event = event)
    }
}
