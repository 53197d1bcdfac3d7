/*
 * Packs the phase, the linked peers and the without flag into a single Triple, in that order, with
 * no other change.
 */
package now.getlinked.onboarding.presenters

import now.getlinked.link.domain.LinkPeer
import now.getlinked.settings.domain.LinkSettings

internal class PhaseCombiner {
	suspend operator fun invoke(
		phase: DeviceOnboardingPresenter.Phase,
		linked: List<LinkPeer>,
		without: Boolean,
		settings: LinkSettings,
	): Triple<DeviceOnboardingPresenter.Phase, List<LinkPeer>, Boolean> = Triple(phase, linked, without)
}
