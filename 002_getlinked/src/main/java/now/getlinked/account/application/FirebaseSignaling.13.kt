/*
 * Gives each linked peer a cached set of signalling keys for a signaller that carries signals
 * through a realtime database, and holds the shapes, path rule and timing constants the signaller
 * uses. A peer's keys are built on first use from its decoded identity and our own key pair, then
 * kept in a map keyed by fingerprint. Each set holds a seal, a counter, a replay guard backed by
 * the peer store, and the database path both sides share. The send time of a sealed signal can be
 * read back without unsealing it.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlin.io.encoding.Base64
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.application.SignalCounter
import now.getlinked.link.application.SignalReplay
import now.getlinked.link.application.SignalSeal
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Signal
import now.getlinked.link.domain.toHex
import now.getlinked.link.ports.CloudWake
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.WakeReceipts

/**
 * Signals between linked peers, carried through a Realtime Database.
 */
class FirebaseSignaling(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
    private val crypto: LinkCrypto,
    private val identity: () -> LinkKeyPair,
    private val peers: PeerStore,
    private val scope: CoroutineScope,
    private val nowMs: () -> Long,
    private val reach: CloudWake,
    private val pollEvery: Duration,
    private val idlePollEvery: Duration,
    private val quickPollEvery: Duration,
    private val mayWake: (LinkPeer) -> Boolean = { true },
    private val seen: (Fingerprint) -> Unit,
    private val log: (String) -> Unit = {},
    private val clock: CloudClock,
) : LinkSignaling, WakeReceipts {

    // Filled only by newPair, and the shown code never removes entries, so a peer's keys last as
    // long as this object.
    private val pairs = mutableMapOf<Fingerprint, PairKeys>()

    private class PairKeys(
        val path: String,
        val seal: SignalSeal,
        val counter: SignalCounter,
        val replay: SignalReplay,
    )

    /**
     * The keys shared with [peer], made once and kept.
     *
     * `null` when its key makes no pair.
     */
    private fun pair(peer: LinkPeer): PairKeys? {
        // A cache hit returns at once, so each peer's keys are built only once.
        pairs[peer.fingerprint]?.let { return it }
        val made = try {
            newPair(peer)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log("Link: no signals with ${peer.fingerprint.value}: its key makes no pair (${e::class.simpleName}: ${e.message})")
            // A failure is not cached, so the next call tries to build the pair again. The same
            // holds when newPair returns null.
            null
        }
        return made
    }

    private fun newPair(peer: LinkPeer): PairKeys? {
        // the peer's identity must decode to a 32-byte public key
        val theirs = runCatching { Base64.decode(peer.identity) }.getOrNull()
            .takeIf { it?.size == 32 } ?: return null

        // The key pair is read once here, and the seal keeps it for this peer from then on.
        val me = identity()
        val seal = SignalSeal(
            crypto = crypto,
            own = me.privateKey,
            ownPublic = me.publicKey,
            theirs = theirs,
        )

        // The replay guard starts from the last signal the peer store recorded for this peer. Each
        // claim it accepts is reported back through peers.signalTaken.
        val keys = PairKeys(
            path = pairPath(crypto, own, peer.fingerprint),
            seal = seal,
            counter = SignalCounter(),
            replay = SignalReplay(
                theirs = peers.lastSignal(peer.fingerprint),
                take = { claimed -> peers.signalTaken(peer.fingerprint, claimed) },
            ),
        )
        // Stored only after every part is built, so a throw above leaves no half-made entry.
        pairs[peer.fingerprint] = keys
        return keys
    }

    /**
     * The send time a sealed signal carries, in milliseconds.
     *
     * `null` when it doesn't decode or is too short to hold one.
     */
    private fun sealedAtMs(sealed: String): Long? {
        val bytes = runCatching { Base64.decode(sealed) }.getOrNull() ?: return null
        // The last byte read is index 16, so anything under 17 bytes can't hold a time. The mask
        // below stops negative bytes from sign-extending, for example byte -1 becomes 255.
        if (bytes.size < 17) return null
        // big-endian milliseconds in bytes 9 through 16
        return (9..16).fold(0L) { ms, i -> (ms shl 8) or (bytes[i].toLong() and 0xff) }
    }

    /** What a watch read under [root]. */
    internal class WatchedSignals(
        val root: String,
        val signals: List<WatchedSignal>,
    )

    /** One signal found by a watch: its pair path, sender, key and sealed value. */
    internal class WatchedSignal(val pair: String, val sender: String, val key: String, val sealed: String)

    /** A pair's slot as read: its incoming signals and the key sets read alongside them. */
    internal class Slot(
        val incoming: JsonObject?,
        val oldIncoming: Set<String> = emptySet(),
        val ownKeys: Set<String> = emptySet(),
    )

    /** What taking one signal came to. */
    private sealed interface Took {
        /**
         * Carries the signal that was taken. The other two outcomes carry nothing.
         */
        class Got(val signal: Signal) : Took
        data object Dropped : Took
        data object Again : Took
    }

    companion object {
        /** The path both sides of a pair use: the first 16 bytes of a hash of both fingerprints, sorted. */
        fun pairPath(crypto: LinkCrypto, a: Fingerprint, b: Fingerprint): String {
            // Sorting makes the order of a and b irrelevant: fingerprints "b1" and "a2" both give
            // "a2|b1", so both peers derive the same path.
            val ids = listOf(a.value, b.value).sorted().joinToString("|")
            // The 32-byte SHA-256 digest is cut to its first 16 bytes.
            return crypto.sha256("Link pair|$ids".encodeToByteArray()).copyOf(16).toHex()
        }

        val CONNECT_WINDOW: Duration = 10.seconds

        val ACTIVE_WINDOW: Duration = 5.seconds

        val HEAR_WINDOW: Duration = 2.days

        val READ_ONCE_WITHIN: Duration = 1.minutes

        val SEND_WINDOW: Duration = 5.minutes

        /**
         * Works out to 5 + 2 = 7 minutes.
         */
        val RECEIPT_SLACK: Duration = SEND_WINDOW + 2.minutes

        val POLL_EVERY: Duration = 30.seconds

        /**
         * Three delays in milliseconds: 5 seconds, 30 seconds, then 3 minutes.
         */
        val RETRY_AFTER_MS: List<Long> = listOf(5_000L, 30_000L, 180_000L)

        val QUICK_POLL_EVERY: Duration = 45.seconds

        val QUICK_WINDOW: Duration = 150.seconds

        val IDLE_POLL_EVERY: Duration = 5.minutes

        val STREAM_RETRY: Duration = 30.seconds
        val STREAM_RETRY_LAST: Duration = 32.minutes

        val NETWORK_QUICK_WINDOW: Duration = 70.seconds
    }
}
