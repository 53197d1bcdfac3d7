/*
 * Releases remote control held for a device by delegating to the ControlPresenter, returning its
 * Boolean answer unchanged.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.input.presenters.ControlPresenter

/** Releases [device]'s control through [presenter]. */
internal fun releaseControl(
    presenter: ControlPresenter,
    device: Fingerprint,
): Boolean {
    return presenter.release(device)
}
