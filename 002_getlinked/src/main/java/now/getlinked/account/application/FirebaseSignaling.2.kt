/*
 * Watches the signed-in account's signals path in a realtime database and keeps a hearing window
 * that callers can open or close. hearPeers and stopHearingPeers change hearUntilMs under a mutex
 * from launched coroutines. stream runs forever: it opens a watch only when there is a uid, at
 * least one peer and a token, and it clears the window as soon as a change carries any signal.
 * When a round that saw signals ends, stream sends on a conflated nudge channel. signalsIn turns
 * Put and Patch changes into path and value pairs for signalsInWalk.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlin.ranges.coerceAtMost
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.DatabaseChange
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.WakeReceipts

class FirebaseSignaling(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
    private val peers: PeerStore,
    private val scope: CoroutineScope,
    private val nowMs: () -> Long,
    private val idlePollEvery: Duration,
) : LinkSignaling, WakeReceipts {

    /**
     * Guards hearUntilMs and watched, which are touched both from launched coroutines and from the
     * stream loop.
     */
    private val lock = Mutex()

    /** Time in ms, as given by [nowMs], until which peers are heard. */
    private var hearUntilMs = 0L

    /** Set during a stream round; when the round ends it is cleared and, if it was set, [nudge] is kicked. */
    private var watched = false

    /** Kicked whenever hearing peers ends. */
    private val nudge = Channel<Unit>(Channel.CONFLATED)

    /** Hears peers for [window], extending any window already running, then starts polling. */
    fun hearPeers(window: Duration = HEAR_WINDOW) {
        scope.launch {
            // maxOf never shortens a running window: with hearUntilMs at 9000, now at 1000 and a
            // 5000 ms window, it stays 9000 rather than dropping to 6000.
            lock.withLock { hearUntilMs = maxOf(hearUntilMs, nowMs() + window.inWholeMilliseconds) }
            startPolling()
        }
    }

    /** Ends [hearPeers] now rather than waiting out its window. */
    fun stopHearingPeers() {
        scope.launch {
            lock.withLock { hearUntilMs = 0L }
            // The channel is conflated, so repeated kicks before anyone receives collapse into
            // one, and trySend never suspends.
            nudge.trySend(Unit)
        }
    }

    /**
     * Keeps the inbox listener open while signed in with at least one peer:
     * opens a listener on the account's signals, collects its events, and on
     * close or error reconnects after a doubling back-off. Otherwise idles.
     */
    internal suspend fun stream() {
        var retry = STREAM_RETRY
        while (true) {
            val uid = credentials.uid
            // Listen only while signed in with at least one peer.
            val token = if (uid != null && peers.peers.isNotEmpty()) credentials.idToken() else null
            if (uid == null || token == null) {
                delay(idlePollEvery); continue
            }
            var revoked = false
            val path = "users/$uid/signals"
            try {
                database.watch(path, token).collect { change ->
                    retry = STREAM_RETRY
                    if (change is DatabaseChange.Revoked) {
                        // A credential rejection ends this round; the next one
                        // starts at once with a fresh token.
                        revoked = true
                        return@collect
                    }
                    val signals = signalsIn(change) ?: return@collect
                    // A readable change carrying signals closes the hearing window and marks the
                    // round, so that its end kicks nudge.
                    if (signals.isNotEmpty()) lock.withLock { hearUntilMs = 0L; watched = true }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope stops the loop instead of being swallowed
                // by the catch-all below.
                throw e
            } catch (e: Exception) {
                // Ignore; the reconnect below (after its backoff) keeps it alive.
            }
            // Reads and clears the flag under the lock, so each round kicks nudge at most once.
            val ended = lock.withLock { watched.also { watched = false } }
            if (ended) nudge.trySend(Unit)
            if (!revoked) {
                delay(retry) // backoff before reconnecting
                // Each failed round doubles the wait, starting from STREAM_RETRY and capped at
                // STREAM_RETRY_LAST.
                retry = (retry * 2).coerceAtMost(STREAM_RETRY_LAST)
            }
        }
    }

    internal class WatchedSignal(val pair: String, val sender: String, val key: String, val sealed: String)

    /** Collects the signals written by [change], leaving out our own; null when the change can't be read in place. */
    internal fun signalsIn(change: DatabaseChange): List<WatchedSignal>? = when (change) {
        is DatabaseChange.Put -> {
            // A Put at the root, or one with an unreadable path, gives null; otherwise the full
            // path and its data form one pair.
            val written = segmentsOf(change.path)
                ?.takeIf { it.isNotEmpty() }
                ?.let { listOf(it to change.data) }
                ?: return null
            val result = ArrayList<WatchedSignal>()
            // Every pair must walk successfully; a single false from signalsInWalk discards the
            // partial results and returns null.
            if (written.all { (path, value) -> signalsInWalk(result, path, value) }) {
                result.filter { it.sender != own.value }
            } else null
        }
        is DatabaseChange.Patch -> {
            val written = segmentsOf(change.path) ?: return null
            val data = change.data as? JsonObject ?: return null
            // Each patch key is a path relative to the change path, so change path /a with key b/c
            // gives [a, b, c]; a bad key makes the whole result null through the non-local return.
            val entries = data.entries.map { (key, value) ->
                val relative = segmentsOf(key)
                    ?: return null
                (written + relative) to value
            }
            val result = ArrayList<WatchedSignal>()
            if (entries.all { (path, value) -> signalsInWalk(result, path, value) }) {
                result.filter { it.sender != own.value }
            } else null
        }
        else -> emptyList()
    }

    private fun segmentsOf(path: String): List<String>? {
        val normalized = path.trim('/')
        // Slashes are trimmed first, so "/" and "" both mean the root and give an empty list.
        if (normalized.isEmpty()) return emptyList()
        val parts = normalized.split('/')
        // A path with an empty segment can't be mapped onto the tree; null tells the caller so.
        return parts.takeUnless { parts ->
            parts.any { it.isEmpty() }
        }
    }

}
