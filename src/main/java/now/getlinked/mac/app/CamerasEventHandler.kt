/*
 * Function value that hands each CamerasEvent to CamerasPresenter.onEvent synchronously and holds
 * no state itself.
 */
package now.getlinked.mac.app

import now.getlinked.remotecamera.presenters.CamerasPresenter
import now.getlinked.remotecamera.ui.CamerasEvent

internal class CamerasEventHandler(
    private val presenter: CamerasPresenter,
) : (CamerasEvent) -> Unit {
    override fun invoke(event: CamerasEvent) {
        presenter.onEvent(event = event)
    }
}
