/*
 * Turns each phase into a stream of phases: Setup emits everything DeviceOnboardingPresenterSetupMap yields from the
 * presenter's card state, and any other phase is emitted once unchanged.
 */
package now.getlinked.onboarding.presenters

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import now.getlinked.onboarding.presenters.DeviceOnboardingPresenter.Phase

internal class PhaseFlatMap(private val presenter: DeviceOnboardingPresenter) {
	suspend operator fun FlowCollector<Phase>.invoke(phase: Phase) {
		emitAll(
			when (phase) {
				is Phase.Setup -> DeviceOnboardingPresenterSetupMap(presenter.cards.state, phase)
				else -> flowOf(phase)
			},
		)
	}
}
