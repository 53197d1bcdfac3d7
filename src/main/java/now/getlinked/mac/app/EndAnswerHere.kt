/*
 * Ends a call answered on this Mac for the given device and returns whatever
 * AnswerHerePresenter.end reports.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.calls.presenters.AnswerHerePresenter

/** Ends the answered-here call with [device]. */
internal fun endAnswerHere(
    presenter: AnswerHerePresenter,
    device: Fingerprint,
): Boolean {
    return presenter.end(device)
}
