/*
 * Adapts AboutPresenter.onAction into a function value, forwarding each AboutAction unchanged and
 * synchronously.
 */
package now.getlinked.mac.app

import now.getlinked.about.ui.AboutAction
import now.getlinked.mac.about.presenters.AboutPresenter

internal class AboutActionHandler(
    private val presenter: AboutPresenter,
) : (AboutAction) -> Unit {
    override fun invoke(action: AboutAction) {
        presenter.onAction(action = action)
    }
}
