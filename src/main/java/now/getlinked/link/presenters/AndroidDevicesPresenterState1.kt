/*
 * Builds the pair of reach-failure maps that matches the splitTried argument destructured in
 * AndroidDevicesPresenterState2.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.ReachFailure

/**
 * Pairs all reach failures with the ones limited to the [tried] fingerprints,
 * or with all of them when [tried] is null.
 */
internal object AndroidDevicesPresenterState1 : suspend (
 all: Map<Fingerprint, ReachFailure>,
 tried: Set<Fingerprint>?,
 ignored: Any?,
) -> Pair<Map<Fingerprint, ReachFailure>, Map<Fingerprint, ReachFailure>> {
 /**
  * The third argument is ignored. With all = {A, B} and tried = {B, C}, the result is (all, {B}),
  * while an empty tried set gives (all, {}).
  */
 override suspend fun invoke(
 all: Map<Fingerprint, ReachFailure>,
 tried: Set<Fingerprint>?,
 ignored: Any?,
): Pair<Map<Fingerprint, ReachFailure>, Map<Fingerprint, ReachFailure>> =
 all to (tried?.let { all.filterKeys { fp -> fp in it } } ?: all)
}
