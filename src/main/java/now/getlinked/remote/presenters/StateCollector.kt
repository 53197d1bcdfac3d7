/*
 * Applies each transport state to the presenter in a fixed order: remembered Mac, showing
 * transitions, pinChanged, then publish. Only transitions act, so repeated states leave showing
 * untouched.
 */
package now.getlinked.remote.presenters

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.remote.application.DeviceRemoteClient

/**
 * Tracks the transport state: remembers the last known Mac, starts or stops showing, and republishes.
 */
internal class StateCollector(
    private val presenter: RemoteScreenPresenter,
) : FlowCollector<DeviceRemoteClient.State> {
    override suspend fun emit(state: DeviceRemoteClient.State) {
        // Keep the last known Mac when this state names none.
        presenter.lastMac = presenter.macOrNull(state) ?: presenter.lastMac
        val up = state is DeviceRemoteClient.State.Showing
        when {
            up && !presenter.showing -> presenter.started()
            // Held Mac keys are released before showing is cleared.
            !up && presenter.showing -> {
                presenter.releaseMacKeys()
                presenter.showing = false
            }
        }
        presenter.pinChanged(state)
        presenter.publish()
    }
}
