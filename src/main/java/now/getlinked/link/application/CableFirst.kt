/*
 * Races a cable dial against a network dial and returns one Dialled result, favouring the cable;
 * the network is dialled only once the head start lapses or the cable reports NoAnswer, and the
 * losing attempt goes through discard.
 */
package now.getlinked.link.application

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.link.ports.Dialled

/**
 * Dials [cable] and [network] and prefers the wired result.
 *
 * The cable gets [WiredTransport.CABLE_HEAD_START] to answer on its own before
 * the network is dialled at all. A [Dialled.NoAnswer] from one medium yields
 * to whatever the other medium returned.
 */
suspend fun cableFirst(
    cable: suspend () -> Dialled,
    network: suspend () -> Dialled
): Dialled = coroutineScope {
    val wired = async { cable() }

    // Give the cable its head start before dialling the network.
    val cableEarly = withTimeoutOrNull(WiredTransport.CABLE_HEAD_START) { wired.await() }
    // The timeout stops only the wait, so a slow cable keeps dialling; null always means the head
    // start lapsed, because Dialled is non-nullable.
    if (cableEarly != null) {
        if (cableEarly !is Dialled.NoAnswer) return@coroutineScope cableEarly
        // The cable got no answer, so the network alone decides.
        return@coroutineScope network()
    }

    val wireless = async { network() }
    val first = select<Dialled> {
        wired.onAwait { it }
        wireless.onAwait { it }
    }

    // Decide on which medium completed, not on which one `select` returned.
    if (wired.isCompleted && !wired.isCancelled) {
        val answer = wired.await()
        // Silence on the cable leaves the decision to the network.
        if (answer is Dialled.NoAnswer) return@coroutineScope wireless.await()
        discard(wireless)
        return@coroutineScope answer
    }

    // The cable has not finished, so `first` came from the network.
    if (first is Dialled.Up) {
        discard(wired)
        return@coroutineScope first
    }
    // The network returned something other than Up, so the cable decides unless it also gets
    // NoAnswer.
    val answer = wired.await()
    if (answer is Dialled.NoAnswer) first else answer
}

private suspend fun discard(attempt: Deferred<Dialled>) {
    // After the join the attempt is complete, so getCompleted cannot throw; it counts as not
    // cancelled only if it finished first.
    attempt.cancelAndJoin()
    // A connection that came up before the cancellation took effect would
    // otherwise stay open.
    if (!attempt.isCancelled) (attempt.getCompleted() as? Dialled.Up)?.connection?.close()
}
