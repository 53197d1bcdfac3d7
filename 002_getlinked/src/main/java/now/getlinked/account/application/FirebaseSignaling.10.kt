/*
 * Polls a realtime database for signals that peers left in shared slots, hands the accepted ones
 * to registered handlers, and deletes what was read. pollOnce reads the slots under one root for a
 * group of peers. Under the mutex it runs each incoming entry through take, which collects
 * arrivals, counts drops and gathers the paths to clear; any arrival widens the polling windows.
 * After the lock is released, it logs, dispatches to handlers and writes the removals as JsonNull
 * updates, so 1,200 removals become three updates of 500, 500 and 200.
 */
package now.getlinked.account.application

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.SignalHandler
import now.getlinked.link.ports.WakeReceipts

internal class FirebaseSignaling(
    database: RealtimeDatabase,
    nowMs: () -> Long,
    log: (String) -> Unit,
) : LinkSignaling, WakeReceipts {

    private val database: RealtimeDatabase = database
    private val nowMs: () -> Long = nowMs

    private val log: (String) -> Unit = log
    /**
     * Read once per dispatched signal through handlers.value, so each signal goes to the list as
     * it stands at that moment.
     */
    private val handlers = MutableStateFlow<List<SignalHandler>>(emptyList())
    /**
     * Serializes the take calls with the updates to busyUntilMs and quickUntilMs, so overlapping
     * polls don't interleave.
     */
    private val lock = Mutex()

    /** Until when polling stays on the busy cadence. */
    private var busyUntilMs = 0L

    /** Until when polling runs its quick passes. */
    private var quickUntilMs = 0L

    /** When the routine read line was last logged. */
    private var lastReadSaidMs = 0L

    private suspend fun pollOnce(root: String, group: List<LinkPeer>, token: String) {
        // A null result from readSlots ends the pass without logging, dispatching or deleting
        // anything.
        val slots = try {
            readSlots(root, group, token) ?: return
        } catch (e: CloudException) {
            // A failed read of a user's own slot propagates; a share's is logged and skipped.
            if (root.startsWith("users/")) throw e
            log("Link: the share's signals at $root weren't read: ${e.message}")
            return
        }
        val now = nowMs()
        val arrived = ArrayList<Pair<Fingerprint, Signal>>()
        val gone = LinkedHashMap<String, JsonElement>()
        val dropped = LinkedHashMap<Fingerprint, Int>()
        lock.withLock {
            for (peer in group) {
                val pair = pair(peer) ?: continue
                val slot = slots[pair.path] ?: continue
                // Keys are handled in ascending order, and every entry is queued for removal
                // whatever take decides, so Dropped and Again entries are never read a second
                // time.
                slot.incoming?.entries?.sortedBy { it.key }?.forEach { (key, value) ->
                    val encoded = (value as? JsonPrimitive)?.contentOrNull
                    when (val taken = take(pair, peer.fingerprint, key, encoded, now)) {
                        is Took.Got -> arrived += peer.fingerprint to taken.signal
                        Took.Dropped -> dropped[peer.fingerprint] =
                            (dropped[peer.fingerprint] ?: 0) + 1
                        Took.Again -> Unit
                    }
                    gone["${pair.path}/${peer.fingerprint.value}/$key"] = JsonNull
                }
                // Entries of the older form are removed as well.
                slot.oldIncoming.forEach { gone["${pair.path}/${peer.fingerprint.value}/$it"] = JsonNull }
                // One's own signals older than ten minutes, or with keys that aren't timestamps,
                // are removed too.
                for (key in slot.ownKeys) {
                    val sentAt = key.toLongOrNull()
                    // With now at 1,000,000 the cutoff is 400,000, so key "399999" is removed,
                    // "500000" is kept and "abc" is removed.
                    if (sentAt == null || sentAt < now - 600_000L)
                        gone["${pair.path}/${own.value}/$key"] = JsonNull
                }
            }
            // A taken signal extends the busy and quick polling windows.
            if (arrived.isNotEmpty()) {
                // maxOf keeps a window from shrinking: if busyUntilMs is 20,000 and now is 5,000,
                // it stays 20,000 rather than dropping to 15,000.
                busyUntilMs = maxOf(busyUntilMs, now + ACTIVE_WINDOW.inWholeMilliseconds)
                quickUntilMs = maxOf(quickUntilMs, now + QUICK_WINDOW.inWholeMilliseconds)
            }
        }
        for ((fingerprint, count) in dropped) log(
            "Link: $count signal(s) from ${fingerprint.value} weren't taken: not sealed for this side, replayed or stale"
        )
        // Each slot appears as its last path segment with counts of current and older-form
        // entries, for example "abc: 3+1"; a null incoming map counts as 0.
        val said = slots.entries.joinToString { (path, slot) ->
            "${path.substringAfterLast('/')}: ${slot.incoming?.size ?: 0}+${slot.oldIncoming.size}"
        }
        // What was read: logged whenever something arrived, otherwise at most every 30 s.
        if (arrived.isNotEmpty() || now - lastReadSaidMs >= 30_000) {
            lastReadSaidMs = now
            // Senders are grouped by the first eight characters of their fingerprint, and each
            // group lists the class names of its signals.
            val kinds = arrived.groupBy({ it.first.value.take(8) }, { it.second::class.simpleName })
                .entries.joinToString { "from ${it.key}: ${it.value.joinToString()}" }
            log("Link: read ${slots.size} slot(s) under ${root.substringBefore('/')} [$said], ${arrived.size} signal(s) taken" +
                if (kinds.isEmpty()) "" else " ($kinds)")
        }
        // Handlers run outside the lock, in order of the group, then by key within each peer, and
        // before the removals are written.
        for ((from, signal) in arrived) {
            traceStep(signal, "got", from)
            for (handler in handlers.value) handler.received(from, signal)
        }
        // The removals are written in batches of 500.
        for (batch in gone.entries.chunked(500)) database.update(root, batch.associate { it.key to it.value }, token)
    }

    companion object {
        /** How long a taken signal keeps polling on the busy cadence. */
        private val ACTIVE_WINDOW = 10.seconds
        /** How long a taken signal keeps polling on quick passes. */
        private val QUICK_WINDOW = 1.seconds
    }
}
