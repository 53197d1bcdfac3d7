/*
 * Turns a lost-device value into reconnecting steps and forwards every one of them to the
 * collector, suspending until the chosen flow completes.
 */
package now.getlinked.onboarding.presenters

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import now.getlinked.onboarding.ui.DeviceOnboardingStep

internal class DeviceOnboardingPresenterLostReconnecting(
    private val presenter: DeviceOnboardingPresenter,
) {
    suspend fun transform(
        collector: FlowCollector<DeviceOnboardingStep.Reconnecting?>,
        lost: DeviceOnboardingPresenter.Lost?,
    ) {
        val flow = when {
            // When no device is lost, a single null is still emitted rather than nothing.
            lost == null -> flowOf<DeviceOnboardingStep.Reconnecting?>(null)
            // A known away state or the unreachable flag yields one fixed step, and the presenter
            // is not asked to reconnect.
            lost.away != null || lost.unreachable -> flowOf(
                DeviceOnboardingStep.Reconnecting(
                    lost.name,
                    null,
                    lost.away,
                    lost.unreachable,
                )
            )
            else -> presenter.reconnectingTo(lost.name)
        }
        collector.emitAll(flow)
    }
}
