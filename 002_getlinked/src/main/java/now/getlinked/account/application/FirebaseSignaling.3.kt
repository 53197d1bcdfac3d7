/*
 * Drains signals that a watch delivered and matches each one to a known account peer's pair slot
 * and sender. Accepted signals go to the registered handlers, and every processed entry is deleted
 * from the realtime database. takeFromWatch works one watch root at a time. Under the lock it
 * resolves the peer slots, runs take on each entry and extends the busy and quick windows. Outside
 * the lock it logs, dispatches and clears, then uses sweptAt to tell the caller whether a sweep is
 * due.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.PeerOrigin
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.SignalHandler
import now.getlinked.link.ports.WakeReceipts

class FirebaseSignaling(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
    private val peers: PeerStore,
    /** The clock signal ages and active windows are measured on. */
    private val nowMs: () -> Long,
    private val log: (String) -> Unit = {},
) : LinkSignaling, WakeReceipts {
    /** The signals the watch seeded, each under the pair slot its key was found in. */
    private class WatchedSignals(
        val root: String,
        val signals: List<WatchedSignal>,
    )

    private class WatchedSignal(
        val pair: String,
        val sender: String,
        val key: String,
        val sealed: String,
    )

    private val handlers = MutableStateFlow<List<SignalHandler>>(emptyList())
    // Serializes the peer lookup, the take calls and the window updates across concurrent calls,
    // while handler dispatch and database writes run outside it.
    private val lock = Mutex()
    // Holds the last sweep time for each pair path, and a path missing here counts as due for a
    // sweep.
    private val sweptAt = mutableMapOf<String, Long>()

    // Both deadlines only ever move forward through maxOf, so a later batch never shortens a
    // deadline set by an earlier one.
    private var busyUntilMs: Long = 0
    private var quickUntilMs: Long = 0

    private suspend fun takeFromWatch(batches: List<WatchedSignals>): Boolean {
        // Without an id token nothing is read or cleared, and the method reports a sweep as due.
        val token = credentials.idToken() ?: return true
        var swept = false
        batches
            .groupBy { it.root }
            .mapValues { (_, items) -> items.flatMap { it.signals } }
            .forEach { (watchRoot, items) ->
                val now = nowMs()
                // These results are collected inside the lock and used after it, so handlers and
                // network calls never run while the lock is held.
                val received = mutableListOf<Pair<Fingerprint, Signal>>()
                val clearing = mutableMapOf<String, JsonElement>()
                val faulted = mutableMapOf<Fingerprint, Int>()
                val touched = mutableSetOf<String>()
                lock.withLock {
                    // Maps each pair path to its peer and pair for account-origin peers only,
                    // leaving out peers whose pair is null, and a later peer with the same path
                    // replaces an earlier one.
                    val pairs = peers.peers
                        .filter { it.origin == PeerOrigin.Account }
                        .mapNotNull { peer -> pair(peer)?.let { it.path to (peer to it) } }
                        .toMap()
                    items.groupBy { it.pair to it.sender }.forEach { (slot, entries) ->
                        val (peer, pair) = pairs[slot.first] ?: return@forEach
                        // An entry whose sender slot isn't this peer's fingerprint is skipped and
                        // never queued for clearing.
                        if (slot.second != peer.fingerprint.value) return@forEach
                        touched += pair.path
                        // Duplicate keys are taken once, in ascending key order.
                        entries.distinctBy { it.key }.sortedBy { it.key }.forEach { entry ->
                            when (val taken = take(pair, peer.fingerprint, entry.key, entry.sealed, now)) {
                                is Took.Got -> received += peer.fingerprint to taken.signal
                                Took.Again -> Unit
                                Took.Dropped -> faulted[peer.fingerprint] = (faulted[peer.fingerprint] ?: 0) + 1
                            }
                            // Every entry that reaches take is queued for deletion, whatever the
                            // outcome, by writing null at pair/fingerprint/key under the watch
                            // root.
                            clearing["${pair.path}/${peer.fingerprint.value}/${entry.key}"] = JsonNull
                        }
                    }
                    if (received.isNotEmpty()) {
                        busyUntilMs = maxOf(busyUntilMs, now + ACTIVE_WINDOW.inWholeMilliseconds)
                        quickUntilMs = maxOf(quickUntilMs, now + QUICK_WINDOW.inWholeMilliseconds)
                    }
                }
                faulted.forEach { (peer, count) ->
                    log(
                        "Link: $count signal(s) from ${peer.value} weren't taken: not sealed " +
                            "for this side, replayed or stale",
                    )
                }
                if (received.isNotEmpty()) {
                    log(
                        "Link: ${received.size} signal(s) taken from the watch under " +
                            "${watchRoot.substringBefore('/')} " +
                            "(${received.groupBy({ it.first.value.take(8) }, { it.second::class.simpleName }).entries.joinToString { "${it.key}: ${it.value}" }})",
                    )
                }
                received.forEach { (from, signal) ->
                    traceStep(signal, "got", from)
                    handlers.value.forEach { handler -> handler.received(from, signal) }
                }
                // Clearing the taken ids is cleanup: a failure is only logged.
                try {
                    // Writes go in batches of at most 500 paths, so 1,200 entries make three
                    // update calls of 500, 500 and 200.
                    clearing.entries.chunked(500).forEach { chunk ->
                        database.update(watchRoot, chunk.associate { it.key to it.value }, token)
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine stops, rather than being logged as
                    // a clearing failure.
                    throw e
                } catch (e: Exception) {
                    log(
                        "Link: the signals taken from the watch weren't cleared (cleared by " +
                            "the next read): ${e::class.simpleName}: ${e.message}",
                    )
                }
                // A touched slot not swept within the last minute asks for a sweep.
                if (touched.any { path -> sweptAt[path]?.let { now - it >= 60_000L } != false }) {
                    // For example, a path swept at 10,000 with now at 50,000 gives 40,000, which
                    // is below 60,000, so no sweep is asked for. A path never swept gives null,
                    // which differs from false, so it asks for one.
                    swept = true
                }
            }
        return swept
    }
}
