/*
 * Runs one piece of work over a peer's link: reaches the peer for a lease, runs the work, and lets
 * the lease go again.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach

class PeerUse(private val reach: suspend (Fingerprint) -> Reach<LinkLease>) {
    suspend fun <T> use(device: Fingerprint, work: suspend () -> T): Reach<T> =
        when (val got = reach(device)) {
            is Reach.Failed -> got
            is Reach.Reached -> try {
                Reach.Reached(work())
            } finally {
                got.value.release()
            }
        }
}
