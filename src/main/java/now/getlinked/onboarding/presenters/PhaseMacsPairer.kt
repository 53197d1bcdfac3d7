/*
 * Pairs the phase with its mac links, returning both unchanged as one Pair.
 */
package now.getlinked.onboarding.presenters

import now.getlinked.link.domain.MacLink

internal class PhaseMacsPairer {
	suspend operator fun invoke(phase: DeviceOnboardingPresenter.Phase, macs: List<MacLink>): Pair<DeviceOnboardingPresenter.Phase, List<MacLink>> = phase to macs
}
