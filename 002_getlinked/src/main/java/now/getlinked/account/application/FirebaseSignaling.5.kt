/*
 * Answers whether a wake request reached a linked device by reading a timestamped receipt from the
 * realtime database. It also keeps the cloud's refusals, so a missing receipt can be explained.
 * wakeNow writes or clears entries in the refusals map under the mutex, and receipt reads them
 * back. A refusal only counts if it was told within the same time window as a receipt. holdQuick
 * changes a counted hold from a launched coroutine.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlin.Pair
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.application.WakeRefusals
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PeerOrigin
import now.getlinked.link.domain.WakeNotSent
import now.getlinked.link.domain.WakeRefusal
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.WakeReceipt
import now.getlinked.link.ports.WakeReceipts

class FirebaseSignaling(
        private val database: RealtimeDatabase,
        private val credentials: CloudCredentials,
        private val peers: PeerStore,
        private val scope: CoroutineScope,
        private val nowMs: () -> Long = { System.currentTimeMillis() },
        private val log: (String) -> Unit = {},
) : LinkSignaling, WakeReceipts {

    // Told of every success and refusal alongside the per-device map, and writes to the same log.
    private val wakeRefusals = WakeRefusals(log)

    /** Guards [refusals] and [quickHolds]. */
    private val lock = Mutex()

    /** Quick holds currently open. Counted, so overlapping holds stack. */
    private var quickHolds: Int = 0

    /** The cloud's reason for not waking a device, with when it was told. */
    private val refusals: MutableMap<Fingerprint, Pair<WakeRefusal, Long>> = mutableMapOf()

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

    companion object {
        /** A receipt may date a moment before the wake was written: clocks do not agree. */
        private val RECEIPT_SLACK = 10.seconds
    }
}
