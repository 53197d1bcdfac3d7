/*
 * Wraps a cloud signaling channel so that signals for peers in `near()` also go over Bluetooth
 * through the messenger, and signals arriving by either path reach the handler once. `send` always
 * tries the cloud first. For a nearby target it also starts a background Bluetooth send and
 * reports success. `receive` feeds the cloud and the messenger's incoming flow into one shared
 * duplicate check, and its registration cancels both.
 */
package now.getlinked.nearby.application

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import now.getlinked.link.application.ConnectStages
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.Sent
import now.getlinked.link.ports.SignalHandler
import now.getlinked.nearby.domain.NearbyMessage

class NearbySignaling(
    private val cloud: LinkSignaling,
    private val messenger: NearbyMessenger,
    private val near: () -> Set<Fingerprint>,
    private val scope: CoroutineScope,
    private val log: (String) -> Unit = {},
    private val stages: ConnectStages = ConnectStages.NONE,
) : LinkSignaling {

    override suspend fun send(to: Fingerprint, signal: Signal): Sent {
        // Cloud first
        val asked = try {
            cloud.send(to, signal)
        } catch (caught: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine still stops instead of getting a
            // `Failed` result.
            throw caught
        } catch (caught: Exception) {
            Sent.Failed(caught.message ?: caught::class.simpleName ?: "failed")
        }

        // A peer nearby gets the same signal over Bluetooth as well;
        // the send then counts as done whatever the cloud answered.
        if (to in near()) {
            if (signal is Signal.Offer) stages.offeredOverBle(to)
            val ask = json.encodeToString(Signal.serializer(), signal)
            // Launched in `scope` so `send` returns without waiting for Bluetooth; a failed
            // Bluetooth send is only logged.
            scope.launch {
                if (!messenger.send(to, NearbyMessage.Signal(ask)))
                    log("Nearby: a signal for $to didn't go over Bluetooth")
            }
            return Sent.Ok
        }
        return asked
    }

    override fun readQuickly(window: Duration) = cloud.readQuickly(window)

    override fun networkChanged() = cloud.networkChanged()

    override fun receive(handler: SignalHandler): LinkRegistration {
        // Each registration keeps its own window, so duplicates are caught only within one
        // `receive` call.
        val seen = AtomicReference<List<String>>(emptyList())
        val once = SignalHandler { from, signal ->
            if (first(seen, from, signal)) handler.received(from, signal)
        }
        val fromCloud = cloud.receive(once)
        val fromNearby = scope.launch {
            messenger.incoming.collect { (from, message) ->
                val incoming = message as? NearbyMessage.Signal ?: return@collect
                val signal = try {
                    json.decodeFromString(Signal.serializer(), incoming.blob)
                } catch (caught: Exception) {
                    // A blob that fails to decode is dropped without reaching the handler.
                    return@collect
                }
                once.received(from, signal)
            }
        }
        return LinkRegistration {
            fromCloud.cancel()
            fromNearby.cancel()
        }
    }

    // True only the first time a signal from a peer is seen; the last KEPT ids are remembered.
    private fun first(seen: AtomicReference<List<String>>, from: Fingerprint, signal: Signal): Boolean {
        // Same sender plus identical JSON counts as the same signal, whichever path it came by.
        val id = "$from ${json.encodeToString(Signal.serializer(), signal)}"
        while (true) {
            val before = seen.get()
            if (id in before) return false // It came second.
            // A failed compare-and-set means the other path changed the list, so the loop retries;
            // once 512 ids are kept, adding one drops the oldest.
            if (seen.compareAndSet(before, (before + id).takeLast(KEPT))) return true
        }
    }

    private companion object {
        const val KEPT = 512
        val json = Json { ignoreUnknownKeys = true }
    }
}
