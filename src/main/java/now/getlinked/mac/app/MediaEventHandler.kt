/*
 * Function value that forwards each MediaEvent unchanged to MediaPresenter.onEvent on the caller's
 * thread.
 */
package now.getlinked.mac.app

import now.getlinked.mac.media.presenters.MediaPresenter
import now.getlinked.media.ui.MediaEvent

internal class MediaEventHandler(
    private val presenter: MediaPresenter,
) : (MediaEvent) -> Unit {
    override fun invoke(event: MediaEvent) {
        presenter.onEvent(event = event)
    }
}
