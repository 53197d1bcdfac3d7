/*
 * Exposes an AccountPresenter as an (AccountEvent) -> Unit function value, and each call hands its
 * event straight to the presenter.
 */
package now.getlinked.mac.app

import now.getlinked.account.presenters.AccountPresenter
import now.getlinked.account.ui.AccountEvent

/** Adapts AccountPresenter.onEvent to the composition's handler param. */
internal class AccountPresenterOnEvent(private val receiver: AccountPresenter) :
    (AccountEvent) -> Unit {

    override fun invoke(event: AccountEvent) {
        receiver.onEvent(event)
    }
}
