/*
 * Decides which saved peers to dial and when, then launches each dial on the given scope.
 * Candidates come from DefaultPeers.of, with held peers excluded through isHeld and the rest
 * filtered by dials. tryAll sweeps the candidates and gates each one on its wait; tryOne does the
 * dial and records the outcome. Per-peer state lives in immutable maps and sets held in
 * AtomicReferences and replaced through the compare-and-set update helper, so callers and dial
 * coroutines can touch them concurrently.
 */
package now.getlinked.link.application

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Reach

/**
 * Automatic (re)connection to saved peers.
 *
 * **Way in.** The permitted peers that are not connected and not held. Picking is done by
 * [DefaultPeers.of], then filtered by [dials].
 *
 * **Cadence.** A peer is dialled at most every [every]; after more than one failure in a row
 * the interval doubles per further failure, up to [MAX_WAIT]. A success resets it to [every].
 *
 * **Holds.** A held peer — here or elsewhere ([heldElsewhere]) — is neither dialled nor nudged.
 *
 * **iOS.** An iOS peer that is [away] is skipped, and one whose last dial failed is only
 * retried on a wake.
 */
class PeerAutoConnect(
    private val own: () -> Fingerprint?,
    private val peers: () -> List<LinkPeer>,
    /** Whether a peer may be dialled. */
    private val dials: (LinkPeer) -> Boolean,
    private val connected: () -> Set<Fingerprint>,
    /**
     * The transport dial. Returns how it went: [Reach.Failed] counts as a failure.
     */
    private val connect: suspend (Fingerprint, Boolean) -> Reach<LinkPeer>,
    /** Whether auto-connect is on right now. */
    private val enabled: () -> Boolean,
    private val nowMs: () -> Long,
    private val scope: CoroutineScope,
    private val every: Duration = 30.seconds,
    /** A peer held elsewhere is off-limits here. */
    private val heldElsewhere: (Fingerprint) -> Boolean = { false },
    /** A phone that stopped answering recently; iOS peers in it are skipped by [tryAll]. */
    private val away: (Fingerprint) -> Boolean = { false },
    /**
     * The holds loaded at start. [heldChanged] receives the new set to persist.
     */
    heldAtStart: Set<Fingerprint> = emptySet(),
    heldChanged: (Set<Fingerprint>) -> Unit = { },
) {
    /** Peers not to be connected from here. */
    private val held = PairHolds(heldAtStart, heldChanged)

    /** When each peer was last dialled, so repeated nudges don't re-dial before the wait is out. */
    private val lastTried = AtomicReference<Map<Fingerprint, Long>>(emptyMap())

    /** Peers with a dial in flight; one dial per peer at a time. */
    private val trying = AtomicReference<Set<Fingerprint>>(emptySet())

    /**
     * The iOS peers whose last dial failed; a success clears the entry, as does [asked].
     * These are only dialled again by [tryAll] on a wake.
     */
    private val unreached = AtomicReference<Set<Fingerprint>>(emptySet())

    /**
     * The number of consecutive failed dials per peer; a success drops the entry.
     * The wait before the next dial follows from it (see [waitFor]).
     */
    private val failures = AtomicReference<Map<Fingerprint, Int>>(emptyMap())

    /** Asked directly: the failure state is cleared and the peer is recorded as reached. */
    fun asked(device: Fingerprint) {
        // Removing the entry lets a later tryAll with wake false dial this iOS peer again.
        unreached.update { it - device }
        failures.update { it - device }
        held.reached(device, ReconnectRules.Ask.Connect)
    }

    /** The peer went away; it is held. */
    fun disconnected(device: Fingerprint) {
        // isHeld now reports the peer, so candidates drops it and neither tryAll nor tryNow dials
        // it.
        held.hold(device)
    }

    /**
     * Deferred to — by us, or elsewhere (see [heldElsewhere]) — so
     * neither dial nor nudge.
     */
    fun isHeld(device: Fingerprint) = held.contains(device) || heldElsewhere(device)

    /**
     * Is this peer one we'd be trying to reopen on our own, right now, if anyone asked?
     */
    fun wants(device: Fingerprint): Boolean =
        enabled() && candidates().any { it.fingerprint == device }

    /** [DefaultPeers.of], minus the held peers, filtered by [dials]. */
    fun candidates(): List<LinkPeer> =
        DefaultPeers.of(own(), peers(), ::isHeld).filter(dials)

    /**
     * Dial every candidate whose wait is out.
     *
     * iOS peers that are [away], or — unless [wake] — whose last dial failed, are skipped.
     * [afresh] clears the failure counts first.
     */
    fun tryAll(wake: Boolean = true, afresh: Boolean = false) {
        // This check comes before the reset, so afresh does nothing while auto-connect is off.
        if (!enabled()) return
        // Only the counts are cleared and lastTried is kept. A peer dialled less than every ago
        // therefore still waits.
        if (afresh) failures.set(emptyMap())
        // The clock is read once, so every peer in this sweep is measured against the same
        // instant.
        val now = nowMs()
        for (peer in candidates()) {
            val device = peer.fingerprint
            val last = lastTried.get()[device]
            // With every at 30s and three failures, waitFor gives 120s. A last dial at 1000
            // checked at 100000 has waited 99000 ms, so the peer is skipped.
            val waitedOut = last == null || now - last >= waitFor(device).inWholeMilliseconds
            if (!waitedOut) continue
            // Peers that are not iOS ignore both away and unreached.
            if (peer.isIos && (away(device) ||
                    (!wake && device in unreached.get()))) continue
            tryOne(device, wake, peer.isIos)
        }
    }

    /** One peer now, if it is a candidate and auto-connect is enabled. */
    fun tryNow(device: Fingerprint, wake: Boolean = true) {
        // This skips the lastTried wait, but tryOne still refuses connected or in-flight peers. It
        // also stamps lastTried, so the next sweep waits.
        val peer = candidates().find { it.fingerprint == device } ?: return
        if (!enabled()) return
        // No cooldown here.
        tryOne(device, wake, peer.isIos)
    }

    private fun tryOne(device: Fingerprint, wake: Boolean, ios: Boolean) {
        // Skip peers already connected or with a dial in flight.
        if (device in connected()) return
        while (true) {
            val inFlight = trying.get()
            if (device in inFlight) return
            if (trying.compareAndSet(inFlight, inFlight + device)) break
        }
        // The stamp is written before the coroutine starts, so a sweep that runs while the dial is
        // pending sees the wait as not out.
        lastTried.update { it + (device to nowMs()) }
        scope.launch {
            try {
                // wake is passed to the transport unchanged.
                val reach = connect(device, wake)
                val failed = reach is Reach.Failed
                // A failure adds one to the count. A success drops the entry, which brings waitFor
                // back to every.
                failures.update { old ->
                    if (failed) old + (device to (old[device] ?: 0) + 1)
                    else old - device
                }
                // unreached is kept only for iOS peers, since only they are gated by it in tryAll.
                if (ios) unreached.update { noted ->
                    if (failed) noted + device else noted - device
                }
            } finally {
                // This is in finally so it also runs when connect throws or is cancelled.
                // Otherwise the peer would stay in trying and never be dialled again.
                trying.update { it - device }
            }
        }
    }

    private fun waitFor(device: Fingerprint): Duration {
        val missed = failures.get()[device] ?: 0
        // The first failure does not lengthen the wait; backoff starts from the second.
        if (missed <= 1) return every
        // Capping the shift keeps 1 shl shift small for any count. For example, six failures give
        // a shift of 5 and 30s × 32 = 960s, which is then cut to MAX_WAIT.
        val shift = (missed - 1).coerceAtMost(MAX_DOUBLINGS)
        return (every * (1 shl shift)).coerceAtMost(MAX_WAIT)
    }

    companion object {
        /**
         * This is the upper bound on waitFor whatever the failure count.
         */
        val MAX_WAIT = 10.minutes

        /** 30s doubled this many times is already past [MAX_WAIT]. */
        private const val MAX_DOUBLINGS = 10
    }
}

/** Replaces the value by [transform] of it, retrying until no other writer got in between. */
private inline fun <T> AtomicReference<T>.update(transform: (T) -> T) {
    // transform may run several times under contention, so it must not have side effects.
    // compareAndSet compares references, which works because each update stores a new immutable
    // collection.
    while (true) {
        val old = get()
        if (compareAndSet(old, transform(old))) return
    }
}
