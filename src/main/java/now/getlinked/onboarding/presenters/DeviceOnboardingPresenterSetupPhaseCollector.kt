/*
 * Sends the same fixed setup phase downstream once for each feature cards state it receives; the
 * state's contents are ignored, and only its arrival counts.
 */
package now.getlinked.onboarding.presenters

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.features.ui.FeatureCardsUiState

internal class DeviceOnboardingPresenterSetupPhaseCollector(
    private val downstream: FlowCollector<DeviceOnboardingPresenter.Phase.Setup>,
    private val setup: DeviceOnboardingPresenter.Phase.Setup,
) : FlowCollector<FeatureCardsUiState> {
    override suspend fun emit(value: FeatureCardsUiState) =
        downstream.emit(setup)
}
