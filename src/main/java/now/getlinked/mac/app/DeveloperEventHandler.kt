/*
 * Function value that forwards each DeveloperEvent unchanged to DeveloperPresenter.onEvent,
 * synchronously on the caller's thread.
 */
package now.getlinked.mac.app

import now.getlinked.flags.presenters.DeveloperPresenter
import now.getlinked.flags.ui.DeveloperEvent

internal class DeveloperEventHandler(
    private val presenter: DeveloperPresenter,
) : (DeveloperEvent) -> Unit {
    override fun invoke(event: DeveloperEvent) {
        presenter.onEvent(event = event)
    }
}
