/*
 * Keeps one lease per connected peer, opened through the injected open function and released when
 * the peer leaves. Init subscribes to the connected-peer flow and routes its arrivals and
 * departures into connect and disconnect. Each public call launches its work on the given scope.
 * The held and dialling maps are plain mutable maps that are touched only from coroutines launched
 * on that scope.
 */
package now.getlinked.link.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach
import now.getlinked.link.domain.ReachFailure

/**
 * Holds the lease to every connected peer so that one established path serves every interaction.
 *
 * Driven by the connected set rather than by callers: a peer going away releases its lease, and
 * reconnecting opens a fresh one. A lease's ends are tracked here and released deliberately, so
 * the owning scope must outlive them.
 */
class HeldPeers(
    private val open: suspend (Fingerprint) -> Reach<LinkLease>,
    connected: Flow<Set<Fingerprint>>,
    private val scope: CoroutineScope,
) {

    /**
     * Owns each lease until disconnect removes it or a newer lease for the same peer replaces it;
     * in both cases the old lease is released.
     */
    private val held = mutableMapOf<Fingerprint, LinkLease>()
    /**
     * One dial job per peer. The job removes its own entry once open returns, and disconnect
     * removes and cancels it earlier.
     */
    private val dialling = mutableMapOf<Fingerprint, Job>()
    /** Callbacks of connect calls that arrived while a dial for the peer was in flight. */
    private val waiting = mutableMapOf<Fingerprint, MutableList<(ReachFailure?) -> Unit>>()

    init {
        scope.launch {
            connected.connectedPeers(
                onConnected = ::connect,
                onDisconnected = ::disconnect,
            )
        }
    }

    /**
     * Dials [peer] unless one is already held or being dialled, so repeated calls while a link
     * settles open exactly one. [onDone] is invoked with the failure the dial ended in, or null
     * once a lease is held (or already was). Dialling is tracked so [disconnect] cancels an
     * in-flight attempt.
     */
    fun connect(peer: Fingerprint, onDone: (ReachFailure?) -> Unit = {}) {
        scope.launch {
            if (peer in held) {
                onDone(null)
                return@launch
            }

            // A dial already in flight for this peer is left to finish on its own, and this caller
            // is told its outcome.
            val inFlight = dialling[peer]
            // A finished or cancelled job left in the map has isActive false, so it does not block
            // a new dial.
            if (inFlight != null && inFlight.isActive) {
                waiting.getOrPut(peer) { mutableListOf() }.add(onDone)
                return@launch
            }

            dialling[peer] = scope.launch {
                // Open suspends until the dial settles. A Failed result stores nothing, so a later
                // connect for the same peer dials again.
                val reach = open(peer)
                dialling.remove(peer)
                val done = listOf(onDone) + waiting.remove(peer).orEmpty()

                when (reach) {
                    is Reach.Failed -> done.forEach { it(reach.failure) }
                    is Reach.Reached -> {
                        // Put returns the lease previously mapped to this peer, and that lease is
                        // released so none is left unowned; with no earlier entry nothing is
                        // released.
                        held.put(peer, reach.value)?.release()
                        done.forEach { it(null) }
                    }
                }
            }
        }
    }

    /**
     * Releases the lease held for [peer], also cancelling a dial still settling.
     */
    fun disconnect(peer: Fingerprint) {
        scope.launch {
            dialling.remove(peer)?.cancel()
            waiting.remove(peer)
            // With both maps cleared for this peer, a later connect starts a fresh dial instead of
            // returning early.
            held.remove(peer)?.release()
        }
    }

    /** Whether a lease is held for [peer]. */
    internal fun holds(peer: Fingerprint): Boolean = peer in held
}
