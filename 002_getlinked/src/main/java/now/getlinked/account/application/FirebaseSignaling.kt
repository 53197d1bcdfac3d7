/*
 * Signalling over a realtime database, with wake receipts, for linked peers. listen and
 * stopListening each launch a coroutine in the given scope, so both return before anything
 * changes. State is switched under lock: listening, the watched flag and the single stream job.
 * Cancelling and nudging happen after the lock is released. The conflated channels wake a waiting
 * loop, and the unlimited fromWatch channel carries signals caught by the push channel.
 */
package now.getlinked.account.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.application.WakeRefusals
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.WakeRefusal
import now.getlinked.link.ports.CloudWake
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.SignalHandler
import now.getlinked.link.ports.WakeReceipts

/**
 * mayWake defaults to allowing a peer only when its trusted field is non-null. seen defaults to
 * knowing no fingerprint. clock is optional and defaults to null. The three poll intervals default
 * to the companion's values.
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
    private val pollEvery: Duration = POLL_EVERY,
    private val idlePollEvery: Duration = IDLE_POLL_EVERY,
    private val quickPollEvery: Duration = QUICK_POLL_EVERY,
    private val mayWake: (LinkPeer) -> Boolean = { it.trusted != null },
    seen: (Fingerprint) -> Long? = { null },
    private val log: (String) -> Unit = { println(it) },
    private val clock: CloudClock? = null,
) : LinkSignaling, WakeReceipts {

    /** Signals the push channel picked up under one root. */
    private class WatchedSignals(val root: String, val signals: List<WatchedSignal>)

    // Kept as a StateFlow of a whole list, so it is replaced as a unit rather than edited in
    // place; it starts empty.
    private val handlers = MutableStateFlow<List<SignalHandler>>(emptyList())
    // Starts false and is exposed read-only through connecting.
    private val mutableConnecting = MutableStateFlow(false)

    /** Whether a connection is being set up. */
    val connecting: StateFlow<Boolean> = mutableConnecting.asStateFlow()

    /** Guards the listen state. */
    private val lock = Mutex()

    /** One signal at a time. */
    private val sending = Mutex()

    private val pairs = mutableMapOf<Fingerprint, PairKeys>()

    /** Refusals keyed by who refused, with the time they were recorded. */
    private val refusals = mutableMapOf<Fingerprint, Pair<WakeRefusal, Long>>()

    // seen is handed only to this object and is not kept as a property of the class.
    private val wakeRefusals = WakeRefusals(nowMs, seen, log)

    private val signalledUnder = mutableMapOf<Fingerprint, String>()

    private var connectingUntilMs: Long = 0

    private var busyUntilMs: Long = 0

    private var quickUntilMs: Long = 0

    private var mendingUntilMs: Long = 0
    private var listening = false

    private var hearUntilMs: Long = 0

    private var quickHolds = 0
    private var polling: Job? = null

    /** The push channel's job, while it is running. */
    private var streaming: Job? = null
    private var lastReadFailure: String? = null

    private var watched = false

    /** Wakes the waiting loop to look again; conflated, because once is enough. */
    private val nudge = Channel<Unit>(Channel.CONFLATED)

    // Conflated like nudge, so several sends before one receive collapse into a single wake-up.
    private val changed = Channel<Unit>(Channel.CONFLATED)

    /** What the push channel caught. */
    private val fromWatch = Channel<WatchedSignals>(Channel.UNLIMITED)

    /** The signal keys already handled, and when. */
    private val handled = mutableMapOf<String, Long>()

    // Built on the same crypto port as the class, and used to derive own.
    private val secrets = LinkSecrets(crypto)

    /** This device's own fingerprint, derived from its identity key. */
    private val own by lazy { secrets.fingerprint(identity().publicKey) }

    // Both round counters start at zero.
    private val roundsBegun = MutableStateFlow(0)
    private val roundEnded = MutableStateFlow(0)

    private var lastReadSaidMs: Long = 0

    private val sweptAt = mutableMapOf<String, Long>()

    fun listen() {
        // The work runs later in scope, so listening may still be false when listen returns.
        scope.launch {
            lock.withLock {
                listening = true
                // Repeated listen calls start no second stream while one job is held.
                if (streaming == null) {
                    streaming = scope.launch { streamSignals() }
                }
            }
            // Called after the lock is released, so polling does not run while holding it.
            startPolling()
        }
    }

    fun stopListening() {
        scope.launch {
            // withLock returns the old job, so the field is cleared under the lock while the job
            // is kept for the cancel below.
            val stream = lock.withLock {
                listening = false
                watched = false
                // also yields the previous job before the field is set to null.
                streaming.also { streaming = null }
            }
            // Cancelled outside the lock; when nothing was streaming, this does nothing.
            stream?.cancel()
            // trySend never suspends on a conflated channel, and a nudge still pending is simply
            // replaced.
            nudge.trySend(Unit)
        }
    }

    companion object {
        /**
         * Both prefixes end in a slash, so a key can be appended directly.
         */
        private const val USERS = "users/"
        private const val SHARES = "deviceShares/"

        private val KNOWN_BYES = setOf(
            "no path",
            "connect by hand",
            "away from home",
            "crossed",
            "share paused",
            "share removed",
            "share changed",
            "busy",
        )

        private val CONNECT_WINDOW = 2.minutes

        private val ACTIVE_WINDOW = 3.minutes

        /**
         * Tied to ACTIVE_WINDOW, so changing that also changes this, which now stays three
         * minutes.
         */
        private val HEAR_WINDOW = ACTIVE_WINDOW

        private val READ_ONCE_WITHIN = 10.seconds

        private val SEND_WINDOW = 20.seconds

        private val RECEIPT_SLACK = 30.seconds

        private val POLL_EVERY = 1.seconds

        const val STALE_MS = 20_000L

        /**
         * Two retry delays in order: 300 ms, then 1000 ms.
         */
        private val RETRY_AFTER_MS = listOf(300L, 1000L)

        const val CLOCK_SKEW_MS = 60_000L

        const val SWEEP_EVERY_MS = 60_000L

        /**
         * 5 × 60,000 ms is 300,000 ms, which is five minutes.
         */
        const val HANDLED_KEPT_MS = 5 * 60_000L

        private const val SIGNAL_DEPTH = 3

        const val READ_SAID_EVERY_MS = 30_000L

        const val MAX_CLEARED_PER_WRITE = 500

        /** Query parameters for a shallow read. */
        private val SHALLOW = mapOf("shallow" to "true")

        /**
         * Default for quickPollEvery. Polling intervals run 250 ms quick, 1 s regular and 10 s
         * idle.
         */
        private val QUICK_POLL_EVERY = 250.milliseconds

        private val QUICK_WINDOW = 15.seconds

        private val IDLE_POLL_EVERY = 10.seconds

        /** How long the stream waits before trying again, and the longest it will ever wait. */
        private val STREAM_RETRY = 2.seconds

        /**
         * Upper bound for the stream's wait; the first wait is STREAM_RETRY at two seconds.
         */
        private val STREAM_RETRY_LAST = 2.minutes

        private val NETWORK_QUICK_WINDOW = 10.seconds
    }
}
