/*
 * Ends a call answered on this Mac for the given device and call id and returns whatever
 * AnswerHerePresenter.end reports.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.calls.presenters.AnswerHerePresenter

/** Ends [device]'s call [id] when it was answered here. */
internal fun endAnswerHere(
    presenter: AnswerHerePresenter,
    device: Fingerprint,
    id: String,
): Boolean {
    return presenter.end(device, id)
}
