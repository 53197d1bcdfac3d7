/*
 * Keeps millisecond deadlines that ask a polling loop to run at a faster pace, and sends signals
 * to stored peers. The public calls launch work on the given scope, move the deadlines under the
 * shared lock, and then start polling or wake the loop through the conflated nudge. Sends go one
 * at a time through their own mutex. Handlers sit in a state flow list that each returned
 * registration trims.
 */
package now.getlinked.account.application

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.Sent
import now.getlinked.link.ports.SignalHandler
import now.getlinked.link.ports.WakeReceipts

// This file shows part 6 of 13 of the FirebaseSignaling class: the code that stops the
// signaling, sends a signal to a peer, registers handlers, and reacts to quick-read,
// network-change and busy requests. Members declared in other parts that this part uses:
//   private suspend fun startPolling()
//   private suspend fun post(peer: LinkPeer, signal: Signal): Sent
//   private suspend fun watchSignals()
//   companion object (Companion), with NETWORK_QUICK_WINDOW, QUICK_WINDOW and SEND_WINDOW
internal class FirebaseSignaling(
    private val credentials: CloudCredentials,
    private val peers: PeerStore,
    private val scope: CoroutineScope,
    private val nowMs: () -> Long = { now() },
    internal val log: (message: String) -> Unit = {},
) : LinkSignaling, WakeReceipts {

    // Changed only through update, so concurrent register and unregister calls don't lose entries.
    private val handlers = MutableStateFlow<List<SignalHandler>>(emptyList())
    private val mutableConnecting = MutableStateFlow(false)

    internal val lock = Mutex()

    /** Ensures only one signal is sent at a time. */
    private val sending = Mutex()

    /** Pending reasons to adjust the signaling. */
    private var connectingUntilMs = 0L
    // A deadline of zero means no pending reason. These are changed only under lock and only moved
    // later with maxOf, except in stop.
    private var busyUntilMs = 0L
    private var quickUntilMs = 0L
    private var mendingUntilMs = 0L
    private var listening = false
    private var streaming: Job? = null

    /** Whether the signal watch is open; cleared when it is reopened. */
    internal var watched = false

    /**
     * Wakes the adjustment loop when something changes its timing.
     * [Channel.CONFLATED] collapses waiting wakeups into one.
     */
    private val nudge = Channel<Unit>(Channel.CONFLATED)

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
                    streaming = scope.launch { watchSignals() }
                    log("Link: the signal watch is opened again after a network change")
                }
            }
            readQuickly(NETWORK_QUICK_WINDOW)
        }
    }

    /** Requests the frequent timing for at least [window]. */
    private fun busy(window: Duration, negotiating: Boolean) {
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
}
