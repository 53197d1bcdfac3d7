/*
 * Reads per-peer signal slots from account or shared-device paths, and builds wake actions and
 * wake requests for link peers. A mutex guards the fingerprint-to-keys map. readSlots holds it
 * only while resolving paths, then reads all distinct paths concurrently outside it. A round fails
 * only when every path fails; partial failures are logged and the successful slots are returned.
 */
package now.getlinked.account.application

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import now.getlinked.link.application.WakeAsk
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PeerOrigin
import now.getlinked.link.ports.CloudWake
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.WakeReceipts

class FirebaseSignaling(
    private val nowMs: () -> Long,
    private val reach: CloudWake,
    /** Whether a hosted shared device may be woken through its guest token. */
    private val mayWake: (LinkPeer) -> Boolean,
    private val log: (String) -> Unit,
) : LinkSignaling, WakeReceipts {

    /**
     * In readSlots this is held only for the synchronous path lookup, so the concurrent reads run
     * without it.
     */
    private val lock = Mutex()

    private val pairs = mutableMapOf<Fingerprint, PairKeys>()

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
        val since = (now - 20_000L - 60_000L).toString()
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
}
