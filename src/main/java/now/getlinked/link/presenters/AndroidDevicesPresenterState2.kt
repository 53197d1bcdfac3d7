/*
 * Gathers account devices, connected peers, cluster labels, last-seen values and a split pair of
 * reach-failure maps into one DevicesInputs value.
 */
package now.getlinked.link.presenters

import now.getlinked.account.domain.AccountDevice
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.ReachFailure

internal object AndroidDevicesPresenterState2 : suspend (
 devices: List<AccountDevice>,
 connected: List<LinkPeer>,
 adoptedCluster: Map<String, ConnectionLabel>,
 lastSeenAt: Map<String, Int>,
 splitTried: Pair<Map<Fingerprint, ReachFailure>, Map<Fingerprint, ReachFailure>>,
) -> AndroidDevicesPresenter.DevicesInputs {
 override suspend fun invoke(
 devices: List<AccountDevice>,
 connected: List<LinkPeer>,
 adoptedCluster: Map<String, ConnectionLabel>,
 lastSeenAt: Map<String, Int>,
 splitTried: Pair<Map<Fingerprint, ReachFailure>, Map<Fingerprint, ReachFailure>>,
 ): AndroidDevicesPresenter.DevicesInputs {
 // The first map becomes reachFailuresAll and the second becomes trayDevices, following the (all,
 // tried-filtered) order that AndroidDevicesPresenterState1 returns.
 val (reachFailuresAll, trayDevices) = splitTried
 // The arguments are positional, so their order here must follow the DevicesInputs constructor's
 // parameter order.
 return AndroidDevicesPresenter.DevicesInputs(
 devices,
 connected,
 adoptedCluster,
 lastSeenAt,
 reachFailuresAll,
 trayDevices,
)
 }
}
