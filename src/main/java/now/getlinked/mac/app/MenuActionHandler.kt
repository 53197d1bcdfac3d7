/*
 * Function value that forwards each MenuAction straight to MenuPresenter.onAction, with no
 * filtering or state of its own.
 */
package now.getlinked.mac.app

import now.getlinked.connection.ui.MenuAction
import now.getlinked.mac.connection.presenters.MenuPresenter

internal class MenuActionHandler(
    private val presenter: MenuPresenter,
) : (MenuAction) -> Unit {
    override fun invoke(action: MenuAction) {
        presenter.onAction(action = action)
    }
}
