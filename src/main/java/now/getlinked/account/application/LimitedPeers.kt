/*
 * Wraps a PeerStore so that reading peers applies the pause rules, while every write and lookup
 * goes straight to the wrapped store. The three lambdas are called on every read, so changes show
 * up without rebuilding.
 */
package now.getlinked.account.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.PeerStore

/**
 * The peer list as the carrier is told of it: the stored peers, minus the paused.
 */
class LimitedPeers(
    private val store: PeerStore,
    private val paused: () -> Set<String>,
    private val ownPaused: () -> Boolean,
    private val unlimited: () -> Boolean = { false },
) : PeerStore {
    override val peers: List<LinkPeer>
        get() = when {
            // Unlimited is checked first, so it overrides both kinds of pause.
            unlimited() -> store.peers
            // Taken out of play: the carrier is told of nothing.
            ownPaused() -> emptyList()
            else -> {
                val hidden = paused()
                // Paused peers are matched by their fingerprint's string value.
                store.peers.filter { it.fingerprint.value !in hidden }
            }
        }

    // This lookup is unfiltered, so a paused peer is still reported as held.
    override fun holds(fingerprint: Fingerprint): Boolean = store.holds(fingerprint)

    override fun save(peer: LinkPeer) = store.save(peer)

    override fun forget(fingerprint: Fingerprint) = store.forget(fingerprint)

    override fun startAfresh() = store.startAfresh()

    override fun lastSignal(peer: Fingerprint): Long = store.lastSignal(peer)

    override fun signalTaken(peer: Fingerprint, counter: Long) = store.signalTaken(peer, counter)
}
