/*
 * File-private copy of the same wrapper, passing each StoreEvent to the presenter's onEvent.
 */
package now.getlinked.store.ui

import now.getlinked.store.presenters.StorePresenter

private class StoreEventHandlerTwo(private val presenter: StorePresenter) : (StoreEvent) -> Unit {
    override fun invoke(event: StoreEvent) = presenter.onEvent(event)
}
