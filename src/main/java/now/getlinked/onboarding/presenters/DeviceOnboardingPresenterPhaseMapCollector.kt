/*
 * Adapts a phase collector into a Boolean one, sending true only for the extending phase and false
 * for every other phase.
 */
package now.getlinked.onboarding.presenters

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceOnboardingPresenterPhaseMapCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<DeviceOnboardingPresenter.Phase> {
    override suspend fun emit(value: DeviceOnboardingPresenter.Phase) =
        downstream.emit(value is DeviceOnboardingPresenter.Phase.Extending)
}
