/*
 * Function value that forwards each ShutDownEvent unchanged to ShutDownPresenter.onEvent and holds
 * no state of its own.
 */
package now.getlinked.mac.app

import now.getlinked.link.presenters.ShutDownPresenter
import now.getlinked.link.ui.shutdown.ShutDownEvent

internal class ShutDownEventHandler(
    private val presenter: ShutDownPresenter,
) : (ShutDownEvent) -> Unit {
    override fun invoke(event: ShutDownEvent) {
        presenter.onEvent(event = event)
    }
}
