/*
 * Signalling over a realtime database, with wake receipts, for linked peers. listen and
 * stopListening each launch a coroutine in the given scope, so both return before anything
 * changes. State is switched under lock: listening, the watched flag and the single stream job.
 * Cancelling and nudging happen after the lock is released. The conflated channels wake a waiting
 * loop, and the unlimited fromWatch channel carries signals caught by the push channel.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlin.Pair
import kotlin.io.encoding.Base64
import kotlin.ranges.coerceAtMost
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.DatabaseChange
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.application.SignalCounter
import now.getlinked.link.application.SignalReplay
import now.getlinked.link.application.SignalSeal
import now.getlinked.link.application.WakeAsk
import now.getlinked.link.application.WakeRefusals
import now.getlinked.link.application.newRtcSession
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PeerOrigin
import now.getlinked.link.domain.Signal
import now.getlinked.link.domain.WakeNotSent
import now.getlinked.link.domain.WakeRefusal
import now.getlinked.link.domain.toHex
import now.getlinked.link.ports.CloudWake
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.LinkTracing
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.Sent
import now.getlinked.link.ports.SignalHandler
import now.getlinked.link.ports.WakeReceipt
import now.getlinked.link.ports.WakeReceipts

/**
 * mayWake defaults to allowing every peer. seen defaults to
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
    private val mayWake: (LinkPeer) -> Boolean = { true },
    seen: (Fingerprint) -> Long? = { null },
    internal val log: (String) -> Unit = { println(it) },
    private val clock: CloudClock? = null,
) : LinkSignaling, WakeReceipts {

    /** Signals the push channel picked up under one root. */
    internal class WatchedSignals(val root: String, val signals: List<WatchedSignal>)

    // Kept as a StateFlow of a whole list, so it is replaced as a unit rather than edited in
    // place; it starts empty.
    private val handlers = MutableStateFlow<List<SignalHandler>>(emptyList())

    // Starts false and is exposed read-only through connecting.
    private val mutableConnecting = MutableStateFlow(false)

    /** Whether a connection is being set up. */
    val connecting: StateFlow<Boolean> = mutableConnecting.asStateFlow()

    /** Guards the listen state. */
    internal val lock = Mutex()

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

    internal var watched = false

    /** Wakes the waiting loop to look again; conflated, because once is enough. */
    private val nudge = Channel<Unit>(Channel.CONFLATED)

    // Conflated like nudge, so several sends before one receive collapse into a single wake-up.
    internal val changed = Channel<Unit>(Channel.CONFLATED)

    /** What the push channel caught. */
    internal val fromWatch = Channel<WatchedSignals>(Channel.UNLIMITED)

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
                    traceStep(signal, "got", from.value)
                    handlers.value.forEach { handler -> handler.received(from, signal) }
                }
                // Clearing the taken ids is cleanup: a failure is only logged.
                try {
                    // Writes go in batches of at most 500 paths, so 1,200 entries make three
                    // update calls of 500, 500 and 200.
                    clearing.entries.chunked(MAX_CLEARED_PER_WRITE).forEach { chunk ->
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
                if (touched.any { path -> sweptAt[path]?.let { now - it >= SWEEP_EVERY_MS } != false }) {
                    // For example, a path swept at 10,000 with now at 50,000 gives 40,000, which
                    // is below 60,000, so no sweep is asked for. A path never swept gives null,
                    // which differs from false, so it asks for one.
                    swept = true
                }
            }
        return swept
    }

    /**
     * Open the connection window, then connect and keep the receive running.
     * [busyUntilMs] rises with it.
     */
    public fun connect(window: Duration = CONNECT_WINDOW) {
        scope.launch {
            lock.withLock {
                // The window only extends and never shrinks. At now 1,000 ms with the 90 s
                // default, the candidate is 91,000; a stored 120,000 stays 120,000.
                connectingUntilMs = maxOf(connectingUntilMs, nowMs() + window.inWholeMilliseconds)
                busyUntilMs = maxOf(busyUntilMs, connectingUntilMs)
            }
            // This is set after the lock is released, inside the coroutine, so the flag turns true
            // only after [connect] has already returned.
            mutableConnecting.value = true
            startPolling()
        }
    }

    /**
     * Wake a named peer so it can start the live connection. Returns false when signed out,
     * when the peer is unknown, when it has no waker or when waking it is refused.
     */
    public fun wake(
        device: Fingerprint,
        byUser: Boolean = false,
    ): Boolean {
        if (credentials.uid == null) return false
        // Each of these early exits returns false at once, without launching anything.
        val peer = peers.peers.firstOrNull { it.fingerprint == device } ?: return false
        val wake = waker(peer, byUser) ?: return false
        // The remembered ask decides whether this peer may be woken.
        if (!wakeRefusals.mayWake(askOf(peer), byUser)) return false
        busy(ACTIVE_WINDOW)
        // True here means the wake was queued. What [wakeNow] then does is not reported back to
        // the caller.
        scope.launch { wakeNow(peer, wake) }
        return true
    }

    /**
     * Send a call offer to a named peer, then wake it if allowed. The offer is only posted
     * while it is at most 20 s old. [byUser] and [asks] ride in the offer when set.
     */
    public fun call(
        device: Fingerprint,
        byUser: Boolean,
        asks: Boolean = false,
    ): Boolean {
        if (credentials.uid == null) return false
        val peer = peers.peers.firstOrNull { it.fingerprint == device } ?: return false
        // Unlike [wake], the waker is chosen with [asks], not [byUser]. A null waker does not
        // block the offer; it only skips the wake step.
        val wake = waker(peer, asks)
        busy(ACTIVE_WINDOW)
        // The time is taken before launch, so waiting on [sending] counts toward the 20 s limit.
        // If the offer is queued at 0 and the mutex frees at 25,000 ms, then 25,000 > 20,000 and
        // no offer is posted.
        val queuedAt = nowMs()
        scope.launch {
            // A ring past its 20 s life fires the notification alone: a device waking
            // then would answer an expired offer into a dead connection.
            sending.withLock {
                if (nowMs() - queuedAt > 20_000L) return@withLock
                post(
                    peer,
                    Signal.Call(
                        newRtcSession(),
                        // The flags ride only when set.
                        byUser.takeIf { it },
                        asks.takeIf { it },
                    ),
                )
            }
            // This runs outside [sending] and whether or not the offer was posted, so a stale ring
            // can still wake the peer.
            wake?.let { w ->
                if (wakeRefusals.mayWake(askOf(peer), asks)) wakeNow(peer, w)
            }
        }
        return true
    }

    /** Mark this device active and listen to the peers for the active window. */
    public fun woken() {
        busy(ACTIVE_WINDOW)
        hearPeers(ACTIVE_WINDOW)
    }

    /**
     * Write a wake receipt stamped [at]: under the user's own `woke` node without a
     * [share], otherwise under the share's `guestWoke` or `woke` node.
     */
    public fun confirmWake(share: String?, at: Long, guest: Boolean) {
        // When signed out, nothing is written and nothing is logged.
        val uid = credentials.uid ?: return
        val path =
            when {
                // A uid u and device fingerprint f give users/u/woke/f. A guest receipt is keyed
                // by fingerprint under the share, while the non-guest share path has no per-device
                // key.
                share == null -> "users/$uid/woke/${own.value}"
                guest -> "deviceShares/$share/guestWoke/${own.value}"
                else -> "deviceShares/$share/woke"
            }
        val receipt =
            JsonObject(
                buildMap {
                    put("at", JsonPrimitive(at))
                    // A share's non-guest receipt names this device's fingerprint.
                    if (share != null && !guest) put("fp", JsonPrimitive(own.value))
                },
            )
        // Fire and log: a failed receipt only costs a log line.
        scope.launch {
            try {
                // A missing token ends the write silently, without a log line.
                val token = credentials.idToken() ?: return@launch
                database.put(path, receipt, token)
            } catch (failure: CloudException) {
                // Only the first path segment is logged, so the uid and share id never reach the
                // log.
                log("Link: the wake's receipt wasn't written under ${path.substringBefore('/')}: ${failure.message}")
            }
        }
    }

    /** Whether the wake reached [device] within [within]: heard, refused or not heard;
     *  null when there is no signed-in user, no such peer, or the cloud can't be read. */
    override suspend fun receipt(device: Fingerprint, within: Duration): WakeReceipt? {
        val uid = credentials.uid ?: return null
        val peer = peers.peers.find { it.fingerprint == device } ?: return null
        // An account peer and a hosted share each have an entry per device; a share that isn't
        // hosted has a single woke entry for the whole share.
        val path = when (val origin = peer.origin) {
            PeerOrigin.Account -> "users/$uid/woke/${device.value}"
            is PeerOrigin.Shared ->
                    if (origin.hosted) "deviceShares/${origin.scope}/guestWoke/${device.value}"
                    else "deviceShares/${origin.scope}/woke"
        }
        // A token failure and a missing token both give null, the same answer as having no
        // signed-in user.
        val token = try { credentials.idToken() } catch (_: CloudException) { return null } ?: return null
        // A value that isn't an object becomes null here, so it falls through to the refusal check
        // instead of returning null.
        val json = try { database.get(path, token) as? JsonObject } catch (_: CloudException) { return null }
        // With within of 30 s and nowMs of 100000, since is 100000 - 40000 = 60000; only receipts
        // and refusals at or after that count.
        val since = nowMs() - (within + RECEIPT_SLACK).inWholeMilliseconds
        // A share's single woke entry names the woken device inside; the other paths are per device.
        val shared = peer.origin as? PeerOrigin.Shared
        // A share that isn't hosted has one woke entry, so its receipt only counts when fp names
        // this device.
        val mine = if (shared != null && !shared.hosted) {
            (json?.get("fp") as? JsonPrimitive)?.contentOrNull == device.value
        } else true
        // A receipt whose time can't be read is taken as 0 and falls outside the window. If there
        // is no receipt, a refusal told since then gives Refused; anything else gives NotHeard.
        if (json != null && mine && (receiptAt(json) ?: 0L) >= since) return WakeReceipt.Heard
        // Not heard: a refusal told since then is its own answer.
        return lock.withLock { refusals[device] }
                ?.takeIf { (_, refusedAt) -> refusedAt >= since }
                ?.let { (refusal, _) -> WakeReceipt.Refused(refusal) } ?: WakeReceipt.NotHeard
    }

    /** Runs [wake] and records the cloud's answer: a success clears any stored refusal, a
     *  refusal is stored with its time and logged. A cloud error is dropped; cancellation
     *  propagates. */
    private suspend fun wakeNow(peer: LinkPeer, wake: suspend () -> Unit) {
        val device = peer.fingerprint
        try {
            wake()
            // The cloud took it: the reason it gave is spent.
            wakeRefusals.woke(askOf(peer))
            // The stored refusal is cleared only after wake returns, so a failed wake keeps the
            // earlier reason.
            lock.withLock { refusals.remove(device) }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (refused: WakeNotSent) {
            wakeRefusals.refused(askOf(peer), refused.reason)
            // Timed with the same nowMs clock as the window in receipt, so an old refusal stops
            // being reported once it is older than since.
            lock.withLock { refusals[device] = refused.reason to nowMs() }
            log("Link: the cloud didn't wake ${device.value}: ${refused.reason.wire}")
        } catch (_: CloudException) {
            // The cloud couldn't be reached: not a refusal, so nothing is recorded.
        }
    }

    /** Takes a quick hold when [open], else releases one; holds stack and never go below
     *  zero. Polling is restarted either way. */
    fun holdQuick(open: Boolean) {
        // The count changes inside a launched coroutine, so it may not be updated yet when this
        // function returns.
        scope.launch {
            // With one hold open, two releases leave 0 rather than -1, so an extra release can't
            // cancel out the next open.
            lock.withLock { quickHolds = (quickHolds + if (open) 1 else -1).coerceAtLeast(0) }
            startPolling()
        }
    }

    /** Clears the reasons to keep adjusting and wakes the adjustment loop. */
    fun stop() {
        // The reset runs in a launched coroutine, so stop returns before the deadlines are
        // cleared.
        scope.launch {
            lock.withLock {
                // Forget the reasons to stay adjusting.
                connectingUntilMs = 0L
                busyUntilMs = 0L
            }
            mutableConnecting.value = false
            // On a conflated channel trySend never suspends, and a new nudge merges with one
            // already waiting.
            nudge.trySend(Unit)
        }
    }

    override suspend fun send(to: Fingerprint, signal: Signal): Sent {
        // Without a signed-in uid, or with no stored peer of this fingerprint, nothing is posted.
        if (credentials.uid == null) return Sent.NotAllowed
        val peer = peers.peers.firstOrNull { it.fingerprint == to } ?: return Sent.NotAllowed
        // Keep the adjustment busy while this send waits and runs.
        busy(SEND_WINDOW, negotiating = true)
        val queuedAt = nowMs()
        return sending.withLock {
            // Queued at 1,000 ms and locked at 22,000 ms gives 21,000, which is over 20,000, so
            // the signal fails instead of being posted late.
            if (nowMs() - queuedAt > 20_000L)
                return@withLock Sent.Failed("held back for more than 20 s")
            post(peer, signal)
        }
    }

    override fun receive(handler: SignalHandler): LinkRegistration {
        handlers.update { it + handler }
        return LinkRegistration { handlers.update { current -> current - handler } }
    }

    override fun readQuickly(window: Duration) {
        scope.launch {
            lock.withLock {
                val now = nowMs()
                // With now at 5,000, a 3 s window and mending at 0, mending becomes 8,000 and busy
                // is lifted to at least 8,000.
                mendingUntilMs = maxOf(mendingUntilMs, now + window.inWholeMilliseconds)
                busyUntilMs = maxOf(busyUntilMs, mendingUntilMs)
            }
            startPolling()
        }
    }

    override fun networkChanged() {
        scope.launch {
            if (credentials.uid == null || peers.peers.isEmpty()) return@launch
            // Reopen the signal watch after a network change.
            lock.withLock {
                // The old job is cancelled before a new one starts so two watches never run
                // together.
                if (listening) {
                    watched = false
                    streaming?.cancel()
                    streaming = scope.launch { streamSignals() }
                    log("Link: the signal watch is opened again after a network change")
                }
            }
            readQuickly(NETWORK_QUICK_WINDOW)
        }
    }

    /** Requests the frequent timing for at least [window]. */
    private fun busy(window: Duration, negotiating: Boolean = false) {
        scope.launch {
            lock.withLock {
                val now = nowMs()
                busyUntilMs = maxOf(busyUntilMs, now + window.inWholeMilliseconds)
                // A negotiating request also extends quickUntilMs by QUICK_WINDOW, whatever the
                // given window is.
                if (negotiating) quickUntilMs = maxOf(quickUntilMs, now + QUICK_WINDOW.inWholeMilliseconds)
            }
            startPolling()
        }
    }

    /**
     * Reads the signals once within [within] and answers whether this succeeded; [window] is passed on to hearPeers.
     * Answers false without reading when there is no uid or no peers, and on a timeout.
     */
    suspend fun readOnce(
        window: Duration = HEAR_WINDOW,
        within: Duration = READ_ONCE_WITHIN,
    ): Boolean {
        if (credentials.uid == null || peers.peers.isEmpty()) return false
        // This captures the count before nudging, so a round already in flight does not satisfy
        // the wait. For example, with roundsBegun at 5, round 5 ending sets roundEnded to 5, which
        // is not greater than 5; only round 6 passes.
        val before = roundsBegun.value
        hearPeers(window)
        val read = withTimeoutOrNull(within) { roundEnded.first { it > before } }
        if (read == null) log("Link: the signals weren't read once within $within")
        // This is true only if a round ended in time and the latest recorded round left no
        // failure.
        return read != null && lastReadFailure == null
    }

    private suspend fun startPolling() {
        lock.withLock {
            // A live loop is nudged instead of doubled; because the channel is conflated, repeated
            // nudges collapse into one.
            if (polling?.isActive == true) {
                nudge.trySend(Unit)
                return
            }
            polling = scope.launch { poll() }
        }
    }

    private suspend fun poll() {
        var round = 0
        while (true) {
            val now = nowMs()
            val fast = lock.withLock {
                // The connecting flag drops here once its deadline has passed, checked at the
                // start of each round.
                if (now >= connectingUntilMs) mutableConnecting.value = false
                val fast = now < busyUntilMs || quickHolds > 0
                if (!fast && !listening && !hearing(now)) {
                    // polling is cleared inside the same lock, so a later startPolling sees no
                    // active job and launches a fresh loop.
                    polling = null
                    log("Link: signals not read for now: not listening, and nothing going on")
                    return
                }
                fast
            }
            changed.tryReceive()
            // The round number is taken before reading, which is what readOnce compares against.
            round = roundsBegun.updateAndGet { it + 1 }
            try {
                pollOnce()
                lastReadFailure = null
            } catch (ce: CancellationException) {
                // Marking the round ended on cancellation releases readOnce waiters instead of
                // leaving them to time out.
                roundEnded.value = round
                throw ce
            } catch (exception: Exception) {
                val why = "${exception::class.simpleName}: ${exception.message}"
                // Only a change of message is logged. For example, two rounds failing with the
                // same message log once, and a success resets lastReadFailure so a later failure
                // logs again.
                if (why != lastReadFailure) {
                    // A repeat of the last failure isn't logged again.
                    log("Link: signals weren't read (tried again next round): $why")
                }
                lastReadFailure = why
                // Cloud hiccups shouldn't crash the loop. We'll retry next round, e.g. offline/network issues.
            } catch (error: Throwable) {
                // Not an Exception: the round is marked ended and the loop stops.
                roundEnded.value = round
                throw error
            }
            roundEnded.value = round
            // Drops a nudge that came in while this round was reading.
            nudge.tryReceive()
            untilNextRound(fast, nowMs())
        }
    }

    private suspend fun nextWait(fast: Boolean): Duration? {
        val (quick, watching, negotiating) = lock.withLock {
            val now = nowMs()
            Triple(fast || now < busyUntilMs || hearing(now), watched, now < quickUntilMs)
        }
        return when {
            // Order decides the pace: mending wins first, then negotiating while not watched, then
            // fast or busy rounds.
            mending() -> quickPollEvery
            negotiating && !watching -> quickPollEvery
            quick -> pollEvery
            // Watched and hosting no guests: no timed next round.
            watching && !hostsGuests() -> null
            else -> idlePollEvery
        }
    }

    // Waits until the next round is due: either its wait since `from` has run out,
    // or watched signals ask for one. A wake that doesn't lead to a round restarts
    // the wait unless guests are hosted or mending is still on.
    private suspend fun untilNextRound(fast: Boolean, since: Long) {
        var from = since
        while (true) {
            // Null means no timer and the wait ends only on a wake. For example, from=1000, a 500
            // ms wait and now=1200 give left=300.
            val left = nextWait(fast)?.let { from + it.inWholeMilliseconds - nowMs() }
            if (left != null && left <= 0L) return

            // A timeout gives null, and the round is then due.
            val batch = if (left == null) watchedOrRound()
            else withTimeoutOrNull(left.toDuration(DurationUnit.MILLISECONDS)) { watchedOrRound() } ?: return

            // Take everything the watchers have queued up together with this batch.
            val batches = mutableListOf(batch ?: return)
            // Drains without suspending and stops at the first empty receive.
            while (true) batches.add(fromWatch.tryReceive().getOrNull() ?: break)

            val due = try {
                takeFromWatch(batches)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine is not swallowed by the catch below.
                throw e
            } catch (e: Exception) {
                log("Link: the watch's signals weren't opened (read instead): ${e::class.simpleName}: ${e.message}")
                // A failed read still counts as due.
                true
            }
            if (due) return

            // While guests are hosted or mending is on, the old start is kept so the wait is not
            // pushed back.
            if (!hostsGuests() && !mending()) from = nowMs()
        }
    }

    // A batch from the watchers, or null when woken by a nudge or a change.
    private suspend fun watchedOrRound(): WatchedSignals? = select {
        fromWatch.onReceive { it }
        nudge.onReceive { null }
        changed.onReceive { null }
    }

    private suspend fun mending(): Boolean = lock.withLock { nowMs() < mendingUntilMs }

    /**
     * Both conditions must hold, so an empty peer store never counts as hearing.
     */
    private fun hearing(now: Long): Boolean = now < hearUntilMs && peers.peers.isNotEmpty()

    private fun hostsGuests(): Boolean =
        peers.peers.any { (it.origin as? PeerOrigin.Shared)?.hosted == true }

    /** One pass: read the signals of every linked peer, one read per signals path. */
    private suspend fun pollOnce() {
        val uid = credentials.uid ?: return
        val linked = peers.peers
        if (linked.isEmpty()) return
        // The token is fetched only after the empty check, so a pass with no peers never requests
        // one; missing uid or token ends the pass quietly.
        val token = credentials.idToken() ?: return
        // Later account-path failures overwrite earlier ones, so only one is rethrown.
        var accountFailed: Exception? = null
        // Group by path so a path is read (with its one token) exactly once, however many peers
        // it identifies.
        for ((path, group) in linked.groupBy { signalsPath(uid, it) }) {
            try {
                pollOnce(path, group, token)
            } catch (e: CancellationException) {
                // Cancellation stops the whole pass, not just this one path.
                throw e
            } catch (e: Exception) {
                // A failure reaching one path must not stop the others. A failure on an account
                // path is kept and thrown once the pass is done; any other failure is only logged.
                if (path.startsWith("users/")) {
                    accountFailed = e
                } else {
                    log("Link: the signals at $path weren't read: ${e::class.simpleName}: ${e.message}")
                }
            }
        }
        // Surface the last account path failure after every path has been tried.
        accountFailed?.let { throw it }
    }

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
        if (arrived.isNotEmpty() || now - lastReadSaidMs >= READ_SAID_EVERY_MS) {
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
            traceStep(signal, "got", from.value)
            for (handler in handlers.value) handler.received(from, signal)
        }
        // The removals are written in batches of 500.
        for (batch in gone.entries.chunked(MAX_CLEARED_PER_WRITE)) database.update(root, batch.associate { it.key to it.value }, token)
    }

    /** Reads the signal slots of the group's distinct signal paths, or null when no peer has one. */
    private suspend fun readSlots(
        root: String,
        group: List<LinkPeer>,
        token: String,
    ): Map<String, Slot>? {
        val pairs = lock.withLock {
            // When two peers share a path, distinctBy keeps the first peer's fingerprint, so each
            // path is read once.
            group.mapNotNull { peer -> pair(peer)?.path?.let { it to peer.fingerprint } }.distinctBy { it.first }
        }
        if (pairs.isEmpty()) return null
        val now = nowMs()
        // Lower bound of the read window: 20 s plus one minute back.
        val since = (now - STALE_MS - CLOCK_SKEW_MS).toString()
        // Each read's outcome is captured by runCatching inside its async, so one failing path
        // doesn't cancel its siblings in this scope.
        val read = coroutineScope {
            pairs.map { (path, fingerprint) ->
                async { path to runCatching { readSlot(root, path, fingerprint, token, since, now) } }
            }.awaitAll()
        }
        val slots = read.mapNotNull { (path, result) ->
            result.getOrNull()?.let { path to it }
        }.toMap()
        val failures = read.mapNotNull { (path, result) ->
            result.exceptionOrNull()?.let { path to it }
        }
        // Every path failing is an error; partial failures are only logged.
        if (failures.size == pairs.size) throw failures.first().second
        failures.forEach { (path, failure) ->
            log("Link: the signals at $root/$path weren't read (tried again next round): ${failure.message}")
        }
        return slots
    }

    /**
     * Non-object elements, including JSON null, yield an empty key set.
     */
    private fun keysOf(element: JsonElement): Set<String> = (element as? JsonObject)?.keys ?: emptySet()

    private fun signalsPath(uid: String, peer: LinkPeer): String = when (val origin = peer.origin) {
        PeerOrigin.Account -> "users/$uid/signals"
        is PeerOrigin.Shared -> "deviceShares/${origin.scope}/signals"
    }

    /** The wake action for [peer], or null when it can't be woken. */
    private fun waker(peer: LinkPeer, byUser: Boolean): (suspend () -> Unit)? = when (val origin = peer.origin) {
        // own is passed only for user-initiated wakes; otherwise null is sent.
        PeerOrigin.Account -> suspend {
            reach.wake(peer.fingerprint, own.takeIf { byUser })
        }
        is PeerOrigin.Shared -> when {
            !origin.hosted -> suspend { reach.wake(peer.fingerprint, own.takeIf { byUser }) }
            // A hosted shared device is reached through its guest token.
            else -> origin.guest?.takeIf { mayWake(peer) }?.let { guest ->
                suspend { reach.wakeGuestDevice(own, guest, peer.fingerprint) }
            }
        }
    }

    /** The wake request for [peer]; carries the guest token when the peer is hosted. */
    private fun askOf(peer: LinkPeer): WakeAsk =
        WakeAsk(peer.fingerprint, (peer.origin as? PeerOrigin.Shared)?.takeIf { it.hosted }?.guest)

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
        pair: PairKeys, side: Fingerprint, key: String, encoded: String?, now: Long,
    ): Took {
        // An id stops counting as taken once it expires, so a later copy goes on to open and its
        // replay check.
        handled.entries.removeAll { isExpired(now, it) }
        // The side is part of the id, so the same key under two sides counts as two entries.
        val id = "${pair.path}/${side.value}/$key"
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
        return signal.takeIf { opened.timestampMs >= signalNow - STALE_MS }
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


    /**
     * Keeps a watch open on every signals root of the linked peers while listening: each Put or
     * Patch hands the signals it carries to the poll loop through fromWatch. A revoked watch opens
     * again at once with a fresh token; one that failed after a wait that doubles each time.
     */
    private suspend fun streamSignals() {
        val wait = Ref.ObjectRef<Duration>().apply { element = STREAM_RETRY }
        while (true) {
            val uid = credentials.uid
            val token = if (uid != null && peers.peers.isNotEmpty()) credentials.idToken() else null
            if (uid == null || token == null) {
                delay(idlePollEvery)
                continue
            }
            val roots = peers.peers.map { signalsPath(uid, it) }.distinct()
            val revoked = Ref.BooleanRef()
            try {
                coroutineScope {
                    roots.forEach { root ->
                        launch {
                            database.watch(root, token).collect(FirebaseSignalingStreamEmit<Unit>(this@FirebaseSignaling, wait, root, revoked))
                        }
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                log("Link: the signal watch closed (opened again in ${wait.element}): ${e::class.simpleName}: ${e.message}")
            }
            // The watch is down, so the poll loop goes back to timed rounds.
            lock.withLock { watched = false }
            nudge.trySend(Unit)
            if (!revoked.element) {
                delay(wait.element)
                wait.element = (wait.element * 2).coerceAtMost(STREAM_RETRY_LAST)
            }
        }
    }

    /**
     * Collects the signals under [path] (relative to the watched root: pair, sender, key) into
     * [into]. False when the tree there is not the signals tree. Deleted entries carry nothing.
     */
    private fun signalsInWalk(into: MutableList<WatchedSignal>, path: List<String>, value: JsonElement): Boolean {
        if (value is JsonNull) return true
        if (path.size == SIGNAL_DEPTH) {
            val sealed = (value as? JsonPrimitive)?.takeIf { it.isString }?.content ?: return false
            into += WatchedSignal(path[0], path[1], path[2], sealed)
            return true
        }
        if (path.size > SIGNAL_DEPTH) return false
        val children = value as? JsonObject ?: return false
        return children.all { (key, child) -> signalsInWalk(into, path + key, child) }
    }

    /**
     * Reads one pair's slot under [root]: the entries [sender] wrote from [since] on, the keys of
     * its older entries, and, once a sweep is due, this side's own keys.
     */
    private suspend fun readSlot(
        root: String,
        path: String,
        sender: Fingerprint,
        token: String,
        since: String,
        now: Long,
    ): Slot {
        val from = since.toLong()
        val theirs = database.get("$root/$path/${sender.value}", token) as? JsonObject
        val fresh = theirs?.filterKeys { key -> key.toLongOrNull()?.let { it >= from } == true }
        val older = theirs?.keys.orEmpty() - fresh?.keys.orEmpty()
        val sweep = lock.withLock {
            (sweptAt[path]?.let { now - it >= SWEEP_EVERY_MS } != false).also { if (it) sweptAt[path] = now }
        }
        val ownKeys = if (sweep) keysOf(database.get("$root/$path/${own.value}", token) ?: JsonNull) else emptySet()
        return Slot(fresh?.let(::JsonObject), older, ownKeys)
    }

    /** When a wake receipt says the device woke, or null when it says no time. */
    private fun receiptAt(receipt: JsonObject): Long? = (receipt["at"] as? JsonPrimitive)?.longOrNull

    /** Whether a handled id has been kept longer than [HANDLED_KEPT_MS]. */
    private fun isExpired(now: Long, handled: Map.Entry<String, Long>): Boolean = now - handled.value > HANDLED_KEPT_MS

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
        internal val STREAM_RETRY = 2.seconds

        /**
         * Upper bound for the stream's wait; the first wait is STREAM_RETRY at two seconds.
         */
        private val STREAM_RETRY_LAST = 2.minutes

        private val NETWORK_QUICK_WINDOW = 10.seconds

        /** The path both sides of a pair use: the first 16 bytes of a hash of both fingerprints, sorted. */
        fun pairPath(crypto: LinkCrypto, a: Fingerprint, b: Fingerprint): String {
            // Sorting makes the order of a and b irrelevant: fingerprints "b1" and "a2" both give
            // "a2|b1", so both peers derive the same path.
            val ids = listOf(a.value, b.value).sorted().joinToString("|")
            // The 32-byte SHA-256 digest is cut to its first 16 bytes.
            return crypto.sha256("Link pair|$ids".encodeToByteArray()).copyOf(16).toHex()
        }

    }
}
