/*
 * Function value that passes each SharingHubEvent straight to SharingHubPresenter.onEvent, adding
 * no state or filtering of its own.
 */
package now.getlinked.mac.app

import now.getlinked.devicesharing.application.SharingHubEvent
import now.getlinked.devicesharing.application.SharingHubPresenter

internal class SharingHubEventHandler(
    private val presenter: SharingHubPresenter,
) : (SharingHubEvent) -> Unit {
    override fun invoke(event: SharingHubEvent) {
        presenter.onEvent(event = event)
    }
}
