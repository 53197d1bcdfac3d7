/*
 * Adapts FilesPresenter.onEvent into a plain function value so UI code can emit FilesEvent values.
 */
package now.getlinked.mac.app

import now.getlinked.files.ui.FilesEvent
import now.getlinked.mac.files.presenters.FilesPresenter

internal class FilesEventHandler(
    private val presenter: FilesPresenter,
) : (FilesEvent) -> Unit {
    override fun invoke(event: FilesEvent) {
        presenter.onEvent(event = event)
    }
}
