/*
 * Wraps a phase flow as a cold Boolean flow; nothing runs until collected.
 */
package now.getlinked.onboarding.presenters

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each phase to whether it is the extending phase.
internal class DeviceOnboardingPresenterExtendingMap(
    private val source: Flow<DeviceOnboardingPresenter.Phase>,
) : Flow<Boolean> {
    /**
     * Each collection collects the source again through a new mapping collector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(DeviceOnboardingPresenterPhaseMapCollector(collector))
    }
}
