/*
 * Presents one PeerStore over account peers and a supplied shared list, calling shared() afresh on
 * each use. A fingerprint the account holds always counts as an account peer, even when it is also
 * shared. Writes and forgetting go only to the account store, and signal counters are routed by
 * that same test.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.SignalCounters

/**
 * The account's peers together with the shared ones. Saving and
 * forgetting only ever touch the account store; signal counters of
 * shared peers are kept in their own store.
 */
class CombinedPeers(
    private val account: PeerStore,
    private val shared: () -> List<LinkPeer>,
    private val sharedCounters: SignalCounters,
) : PeerStore {

    override val peers: List<LinkPeer>
        get() {
            val own = account.peers
            // Account peers come first, followed by shared peers not already covered.
            return own + sharedOnly(own)
        }

    override fun holds(fingerprint: Fingerprint): Boolean =
        account.holds(fingerprint) ||
            sharedOnly(account.peers).any { it.fingerprint == fingerprint }

    /**
     * Also skips peers that are shared by fingerprint, even if the passed peer is not flagged
     * shared.
     */
    override fun save(peer: LinkPeer) {
        // A shared peer is never added to the account store.
        if (peer.isShared || isShared(peer.fingerprint)) return
        account.save(peer)
    }

    /** Shared peers are left alone; only account peers are forgotten. */
    override fun forget(fingerprint: Fingerprint) {
        if (isShared(fingerprint)) return
        account.forget(fingerprint)
    }

    /**
     * Only the account store is reset; the shared list and its counters are untouched.
     */
    override fun startAfresh() = account.startAfresh()

    override fun lastSignal(peer: Fingerprint): Long =
        if (isShared(peer)) sharedCounters.last(peer) else account.lastSignal(peer)

    override fun signalTaken(peer: Fingerprint, counter: Long) {
        if (isShared(peer)) sharedCounters.taken(peer, counter)
        else account.signalTaken(peer, counter)
    }

    private fun isShared(fingerprint: Fingerprint): Boolean =
        !account.holds(fingerprint) && shared().any { it.fingerprint == fingerprint }

    // Shared peers whose fingerprint and identity are not in the account
    // list, one per fingerprint.
    private fun sharedOnly(own: List<LinkPeer>): List<LinkPeer> {
        // A shared peer is hidden if either its fingerprint or its identity matches an account
        // peer.
        val prints = own.map { it.fingerprint }.toSet()
        val keys = own.map { it.identity }.toSet()
        return shared()
            .filter { it.isShared && it.fingerprint !in prints && it.identity !in keys }
            .distinctBy { it.fingerprint }
    }
}
