/*
 * Builds a cold flow of setup phases whose timing follows the feature cards flow.
 */
package now.getlinked.onboarding.presenters

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.features.ui.FeatureCardsUiState

// Emits the given setup phase again for every feature cards state.
internal class DeviceOnboardingPresenterSetupMap(
    private val source: Flow<FeatureCardsUiState>,
    private val setup: DeviceOnboardingPresenter.Phase.Setup,
) : Flow<DeviceOnboardingPresenter.Phase.Setup> {
    /**
     * Each collection subscribes to the source again and completes when the source completes.
     */
    override suspend fun collect(collector: FlowCollector<DeviceOnboardingPresenter.Phase.Setup>) {
        source.collect(DeviceOnboardingPresenterSetupPhaseCollector(collector, setup))
    }
}
