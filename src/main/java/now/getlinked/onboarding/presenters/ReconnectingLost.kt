/*
 * Decides which lost connection to report, if any, from the mac links and linked peers. A
 * Connected summary gives null, while NotConnected reports that mac with its away time when
 * Waiting and offline when Unreachable, unless a link to it is still held, which gives null as in
 * LinkNotice.lost. With no summary, the first linked peer is reported with no time and not
 * offline, and an empty list gives null.
 */
package now.getlinked.onboarding.presenters

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinkState
import now.getlinked.link.domain.MacLinks
import now.getlinked.link.domain.MacSummary

internal class ReconnectingLost {
	suspend operator fun invoke(macs: List<MacLink>, linked: List<LinkPeer>): DeviceOnboardingPresenter.Lost? = when (val summary = MacLinks.summary(macs)) {
		is MacSummary.Connected -> null
		is MacSummary.NotConnected -> {
			// A held link to the same mac is not treated as lost
			if (macs.any { it.mac.fingerprint == summary.mac.fingerprint && it.held }) null
			else DeviceOnboardingPresenter.Lost(
				name = summary.mac.name,
				away = (summary.state as? MacLinkState.Waiting)?.away,
				unreachable = summary.state == MacLinkState.Unreachable,
			)
		}

		MacSummary.None -> {
			linked.firstOrNull()?.let { peer ->
				DeviceOnboardingPresenter.Lost(
					name = peer.name,
					away = null,
					unreachable = false,
				)
			}
		}
	}
}
