/*
 * Feeds pointer positions into the presenter's follow step and republishes only when that step
 * changed the zoom value.
 */
package now.getlinked.remote.presenters

import kotlinx.coroutines.flow.FlowCollector

/**
 * Moves the zoom to follow the pointer, republishing only when the zoom actually changed.
 */
internal class ZoomFollowCollector(
    private val presenter: RemoteScreenPresenter,
) : FlowCollector<Pair<Float, Float>> {
    override suspend fun emit(at: Pair<Float, Float>) {
        val before = presenter.zoom
        presenter.follow(at)
        if (presenter.zoom != before) {
            presenter.publish()
        }
    }
}
