/*
 * Nests three pre-grouped inputs into one Triple unchanged: the peer, LAN and stage triple, the
 * live inputs, and the fingerprint set with ring states.
 */
package now.getlinked.link.presenters

import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.DirectNetwork

/**
 * The first argument matches AndroidDevicesPresenterState5's result and the second matches what
 * AndroidDevicesPresenterState8 builds.
 */
internal object AndroidDevicesPresenterState12 :
 suspend (
 Triple<Set<String>, Map<String, DirectNetwork>, Map<Fingerprint, ConnectStage>>,
 AndroidDevicesPresenter.LiveInputs,
 Pair<Set<Fingerprint>, Map<Fingerprint, RingState>>,
 ) -> Triple<
 Triple<Set<String>, Map<String, DirectNetwork>, Map<Fingerprint, ConnectStage>>,
 AndroidDevicesPresenter.LiveInputs,
 Pair<Set<Fingerprint>, Map<Fingerprint, RingState>>,
> {
 /**
  * Each argument keeps its position in the Triple and is neither checked nor filtered.
  */
 override suspend fun invoke(
 p0: Triple<Set<String>, Map<String, DirectNetwork>, Map<Fingerprint, ConnectStage>>,
 p1: AndroidDevicesPresenter.LiveInputs,
 p2: Pair<Set<Fingerprint>, Map<Fingerprint, RingState>>,
 ): Triple<
 Triple<Set<String>, Map<String, DirectNetwork>, Map<Fingerprint, ConnectStage>>,
 AndroidDevicesPresenter.LiveInputs,
 Pair<Set<Fingerprint>, Map<Fingerprint, RingState>>,
> = Triple(p0, p1, p2)
}
