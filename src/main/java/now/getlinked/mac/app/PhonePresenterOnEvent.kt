/*
 * Turns a PhonePresenter into a plain (PhoneEvent) -> Unit value, so UI code can emit phone events
 * without knowing the presenter.
 */
package now.getlinked.mac.app

import now.getlinked.mac.notifications.presenters.PhonePresenter
import now.getlinked.notifications.domain.PhoneEvent

/** Adapts [PhonePresenter.onEvent] to the composition's handler param. */
internal class PhonePresenterOnEvent(private val receiver: PhonePresenter) :
    (PhoneEvent) -> Unit {

    override fun invoke(event: PhoneEvent) {
        receiver.onEvent(event)
    }
}
