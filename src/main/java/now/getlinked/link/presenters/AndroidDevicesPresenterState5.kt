/*
 * Groups peer ids, LAN networks keyed by string id, and per-fingerprint connect stages into one
 * Triple.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.DirectNetwork

internal object AndroidDevicesPresenterState5 : suspend (
 peers: Set<String>,
 lan: Map<String, DirectNetwork>,
 stages: Map<Fingerprint, ConnectStage>,
) -> Triple<Set<String>, Map<String, DirectNetwork>, Map<Fingerprint, ConnectStage>> {
 /**
  * The order is peers, lan, stages, which is the shape AndroidDevicesPresenterState12 takes as its
  * first argument.
  */
 override suspend fun invoke(
 peers: Set<String>,
 lan: Map<String, DirectNetwork>,
 stages: Map<Fingerprint, ConnectStage>,
 ): Triple<Set<String>, Map<String, DirectNetwork>, Map<Fingerprint, ConnectStage>> =
 Triple(peers, lan, stages)
}
