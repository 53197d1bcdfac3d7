/*
 * Drives link signalling through a realtime database for the signed-in user: [connect] opens a
 * connection window and starts polling, [wake] and [call] reach a known peer, and [confirmWake]
 * writes receipts. All entry points first need a uid in [credentials] and a peer found by
 * fingerprint in [peers], and they return before the launched work on [scope] runs. [lock] guards
 * the two deadlines, and [sending] makes queued call offers post one at a time. The deadlines come
 * from [nowMs], so tests can supply their own clock.
 */
package now.getlinked.account.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.application.WakeRefusals
import now.getlinked.link.application.newRtcSession
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.WakeReceipts

public class FirebaseSignaling(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
    private val peers: PeerStore,
    private val scope: CoroutineScope,
    private val nowMs: () -> Long,
    /** Whether a named peer may be woken. */
    private val mayWake: (LinkPeer) -> Boolean,
    /** The app's log sink. */
    private val log: (String) -> Unit,
    private val mutableConnecting: MutableStateFlow<Boolean>,
    private val lock: Mutex,
    /** Serializes outgoing call offers. */
    private val sending: Mutex,
    private val wakeRefusals: WakeRefusals,
) : LinkSignaling, WakeReceipts {
    /**
     * Deadline in [nowMs] milliseconds until which the connection window stays open. It is only
     * ever raised, through maxOf under [lock].
     */
    private var connectingUntilMs = 0L

    /**
     * Deadline in [nowMs] milliseconds until which this device counts as busy. [connect] lifts it
     * to at least [connectingUntilMs].
     */
    private var busyUntilMs = 0L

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

    /**
     * The companion is public, but both windows are private to this class.
     */
    public companion object {
        /** The default connection window of [connect]. */
        private val CONNECT_WINDOW = 90.seconds

        /** How long this device counts as busy after activity. */
        private val ACTIVE_WINDOW = 60.seconds
    }
}
