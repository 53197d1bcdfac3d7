/*
 * Keeps the set of held peers in one atomic reference, starting from the given set. Every change
 * goes through update, which tells the changed callback only when the set really differs from the
 * one before. reached asks ReconnectRules whether the kind of ask lifts a hold, then reports
 * whether the peer ends up free.
 */
package now.getlinked.link.application

import java.util.concurrent.atomic.AtomicReference
import now.getlinked.link.domain.Fingerprint

/**
 * Which paired machines this phone has stopped reconnecting to, and the decision
 * of when one of them may come back.
 */
class PairHolds(
    heldAtStart: Set<Fingerprint> = emptySet(),
    private val changed: (Set<Fingerprint>) -> Unit = {},
) {
    private val held = AtomicReference<Set<Fingerprint>>(heldAtStart)

    // A snapshot taken at the time of reading; later changes replace the reference and do not
    // alter a set already returned.
    val peers: Set<Fingerprint> get() = held.get()

    operator fun contains(peer: Fingerprint): Boolean = peer in held.get()

    fun hold(peer: Fingerprint) = update { it + peer }

    /**
     * Connecting to a peer is a fact; whether it lifts a hold is policy.
     *
     * Returns whether [peer] is free of a hold afterwards.
     */
    fun reached(peer: Fingerprint, ask: ReconnectRules.Ask): Boolean {
        if (ReconnectRules.liftsHold(ask)) update { it - peer }
        // True also when the peer was never held, whatever ask was given.
        return peer !in held.get()
    }

    // Reports an empty set only if something was held before.
    fun liftAll() = update { emptySet() }

    fun forget(peer: Fingerprint) = update { it - peer }

    private fun update(change: (Set<Fingerprint>) -> Set<Fingerprint>): Unit = synchronized(held) {
        val was = held.getAndUpdate(change)
        // Only report a real change, so an unchanged set is not passed on again.
        val now = held.get()
        if (was != now) changed(now)
    }
}
