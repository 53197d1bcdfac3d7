/*
 * Wraps online fingerprints, routes, labels, the optional own fingerprint and LAN ids into one
 * LiveInputs value.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute

internal object AndroidDevicesPresenterState8 : suspend (
 online: Set<Fingerprint>,
 routes: Map<String, LinkRoute>,
 labels: Map<Fingerprint, String>,
 self: Fingerprint?,
 lanIds: Set<String>,
) -> AndroidDevicesPresenter.LiveInputs {
 /**
  * A null self is passed through unchanged, and no input is filtered or checked.
  */
 override suspend fun invoke(
 online: Set<Fingerprint>,
 routes: Map<String, LinkRoute>,
 labels: Map<Fingerprint, String>,
 self: Fingerprint?,
 lanIds: Set<String>,
 ): AndroidDevicesPresenter.LiveInputs =
 AndroidDevicesPresenter.LiveInputs(online, routes, labels, self, lanIds)
}
