/*
 * Function value that passes every WatchEvent unchanged to WatchPresenter.onEvent on the caller's
 * thread.
 */
package now.getlinked.mac.app

import now.getlinked.remotecamera.presenters.WatchPresenter
import now.getlinked.remotecamera.ui.WatchEvent

internal class WatchEventHandler(
    private val presenter: WatchPresenter,
) : (WatchEvent) -> Unit {
    override fun invoke(event: WatchEvent) {
        presenter.onEvent(event = event)
    }
}
