/*
 * Seals outgoing link signals and writes them into the realtime database, and opens entries read
 * back from it. post retries a failed or token-less write after each delay in RETRY_AFTER_MS,
 * reusing one sealed envelope; take skips ids it has already seen and hands the rest to open,
 * which decodes, unseals and checks replay and age on cloud time. The Mutex guards counter
 * allocation and signalledUnder, while take changes handled without taking the lock itself.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlin.io.encoding.Base64
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonPrimitive
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.LinkTracing
import now.getlinked.link.ports.Sent
import now.getlinked.link.ports.WakeReceipts

/**
 * [LinkSignaling] + [WakeReceipts] over the realtime database.
 */
class FirebaseSignaling(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
    private val nowMs: () -> Long,
    private val log: (String) -> Unit,
    /** Measures cloud-vs-own-clock skew so the anti-replay check runs on cloud time. */
    private val clock: CloudClock? = null,
) : LinkSignaling, WakeReceipts {

    /**
     * Held only around counter allocation, sealing and the signalledUnder update, never across the
     * network write.
     */
    private val lock = Mutex()

    /** The root each peer was last signalled under. */
    private val signalledUnder = mutableMapOf<Fingerprint, String>()

    /** Ids of the entries already taken, with the time they were taken. */
    private val handled = mutableMapOf<String, Long>()

    private suspend fun post(peer: LinkPeer, signal: Signal): Sent {
        val uid = credentials.uid ?: return Sent.NotAllowed
        val base = signalsPath(uid, peer)
        // Null until a try gets both a token and pair keys; a try that catches an exception keeps
        // whatever was already sealed.
        var sealed: Triple<String, Long, String>? = null
        var why = "no reason"
        // The sealed envelope is built once, on the first try that gets a token, and that same
        // envelope is posted on every retry, so a retry never takes a new counter.
        repeat(RETRY_AFTER_MS.size + 1) { attempt ->
            if (attempt > 0) delay(RETRY_AFTER_MS[attempt - 1])
            try {
                val authToken = credentials.idToken()
                if (authToken == null) {
                    why = "no sign-in token"
                    return@repeat
                }
                // Taking the counter and sealing under the lock keeps two concurrent posts from
                // taking the same counter; a peer with no pair keys ends the whole post at once as
                // NotAllowed, with no further tries.
                val (path, counter, wire) = sealed ?: lock.withLock {
                    val keys = pair(peer) ?: return Sent.NotAllowed
                    val now = nowMs()
                    val counter = keys.counter.next(now)
                    Triple(
                        keys.path,
                        counter,
                        Base64.Default.encode(keys.seal.seal(signal, counter, cloudTime(now))),
                    )
                }.also { sealed = it }
                // The key ends in the counter, so each sealed signal has its own slot, and a retry
                // rewrites the same slot with the same value.
                database.put(
                    "$base/$path/${own.value}/$counter",
                    JsonPrimitive(wire),
                    authToken,
                )
                traceStep(signal, "sent", peer.fingerprint.value)
                // put returns the previous root, so the line is logged the first time a peer is
                // signalled and whenever its root changes.
                if (lock.withLock { signalledUnder.put(peer.fingerprint, base) != base }) {
                    log("Link: signalling ${peer.fingerprint.value} under ${base.substringBefore('/')}")
                }
                return Sent.Ok
            } catch (e: CancellationException) {
                // Rethrown so cancellation ends the loop instead of counting as a failed try.
                throw e
            } catch (e: Exception) {
                why = e.message ?: e::class.simpleName ?: "failed"
                log("Link: a signal to ${peer.fingerprint.value} wasn't written under ${base} (try ${attempt + 1} of ${RETRY_AFTER_MS.size + 1}): $why")
            }
        }
        // Reached only when every try failed or had no token; why holds the last reason.
        traceStep(signal, "send_failed", peer.fingerprint.value)
        return Sent.Failed(why)
    }

    /**
     * Decides one streamed entry: [Took.Again] when its id was already taken, otherwise it is
     * marked as taken and opened into [Took.Got], or [Took.Dropped] when it doesn't open.
     */
    private fun take(
        pair: PairKeys, side: String, key: String, encoded: String?, now: Long,
    ): Took {
        // An id stops counting as taken once it expires, so a later copy goes on to open and its
        // replay check.
        handled.entries.removeAll { isExpired(now, it) }
        // The side is part of the id, so the same key under two sides counts as two entries.
        val id = "${pair.path}/$side/$key"
        if (handled.containsKey(id)) return Took.Again
        // Marked before opening, so a copy of an entry that failed to open returns Again, not
        // Dropped.
        handled[id] = now
        val signal = open(pair, encoded, now)
        return if (signal != null) Took.Got(signal) else Took.Dropped
    }

    /**
     * Opens one slot entry, or null when it doesn't decode, doesn't open, fails the replay check
     * or is more than 20 seconds old on cloud time.
     */
    private fun open(pair: PairKeys, encoded: String?, now: Long): Signal? {
        if (encoded == null) return null
        val sealed = runCatching { Base64.Default.decode(encoded) }.getOrNull() ?: return null
        val opened = try {
            pair.seal.open(sealed)
        } catch (e: LinkException) {
            return null
        }
        // Replay and age are both judged on cloud time; with signalNow at 100000, timestamps from
        // 80000 on pass the age check.
        val signalNow = cloudTime(now)
        if (!pair.replay.accept(opened, signalNow)) return null
        val signal = opened.signal
        // Act only on signals up to 20 seconds old.
        return signal.takeIf { opened.timestampMs >= signalNow - 20_000L }
    }

    /** Own time shifted onto cloud time; unchanged without a clock. */
    private fun cloudTime(ownMs: Long): Long = clock?.correct(ownMs) ?: ownMs

    /**
     * Traces one step of a signal under the signal's own session, as "<step>_<kind>".
     * Candidates aren't traced.
     */
    private fun traceStep(signal: Signal, step: String, peer: String) {
        // Candidates return before tracing; a Bye whose reason were listed as "a b" would give
        // kind "bye_a_b".
        val kind = when (signal) {
            is Signal.Offer -> "offer"
            is Signal.Answer -> "answer"
            is Signal.Call -> "call"
            is Signal.Restart -> "restart"
            is Signal.Restarted -> "restarted"
            // The reason is named only when it is one of KNOWN_BYES.
            is Signal.Bye -> "bye" + (signal.reason?.takeIf { it in KNOWN_BYES }?.let { "_${it.replace(' ', '_')}" } ?: "")
            is Signal.Candidates -> return
        }
        // Step "sent" with an Offer traces "sent_offer".
        LinkTracing.trace.attempt(signal.session, "${step}_$kind", peer)
    }
}
