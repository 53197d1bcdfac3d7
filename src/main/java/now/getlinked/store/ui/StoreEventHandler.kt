/*
 * Wraps a StorePresenter as a plain event callback that passes each StoreEvent to onEvent.
 */
package now.getlinked.store.ui

import now.getlinked.store.presenters.StorePresenter

internal class StoreEventHandler(private val presenter: StorePresenter) : (StoreEvent) -> Unit {
    override fun invoke(event: StoreEvent) = presenter.onEvent(event)
}
