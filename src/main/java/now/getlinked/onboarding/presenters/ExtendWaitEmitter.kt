/*
 * Suspends for DeviceOnboardingPresenter.EXTEND_WAIT, then emits exactly one Unit to the given
 * collector.
 */
package now.getlinked.onboarding.presenters

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ExtendWaitEmitter {
	suspend operator fun invoke(collector: FlowCollector<Unit>) {
		delay(DeviceOnboardingPresenter.EXTEND_WAIT)
		collector.emit(Unit)
	}
}
