/*
 * Reaches a device by first checking whether it is already among the link's connected peers, then
 * delivering a call down the cable and through `call`, then waiting up to `within` for the device
 * to appear in `link.connected`. `open` drives this path, and `whyNot` picks the failure after the
 * wait by checking `online` and the wake receipts. Every successful reach is wrapped in a lease
 * whose release does nothing.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Reach
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.WakeReceipt
import now.getlinked.link.ports.WakeReceipts

/**
 * Reaches a device over the link: tries the cable first, otherwise calls the
 * device, waits for it to connect, and otherwise says why not.
 *
 * When the call does not open the link in time, the wake receipt the other side
 * gave decides which failure is reported.
 */
class DeviceReach(
    private val link: LinkChannel,
    private val call: suspend (Fingerprint) -> Boolean,
    private val receipts: WakeReceipts? = null,
    private val online: () -> Boolean = { true },
    private val within: Duration = WITHIN,
    // Tries to deliver the call down the cable; true when it was delivered.
    // Without a cable nothing is delivered.
    private val callDownCable: suspend (Fingerprint) -> Boolean = { false },
) {
    /**
     * Opens the device, delivering the call.
     * Opening a device already connected reaches it without delivering anything.
     */
    suspend fun open(device: Fingerprint): Reach<LinkLease> {
        // An already-connected device returns at once, so nothing is delivered down the cable or
        // sent.
        connectedTo(device)?.let { return Reach.Reached(Held(it)) }

        val delivered = callDownCable(device)
        // Being offline fails early only when the cable did not deliver; a cable delivery goes
        // ahead even while offline.
        if (!delivered && !online()) return Reach.Failed(ReachFailure.Offline)

        // When the cable already delivered the call, a send that fails is not fatal.
        val sent = if (delivered) runCatching { call(device) }.getOrDefault(false)
            else call(device)
        // Example: the cable delivered and `call` throws, so sent is false, but delivered is true
        // and the method still waits.
        if (!sent && !delivered) return Reach.Failed(ReachFailure.NotLinked)

        // The result is discarded; on timeout this gives null, and the snapshot check on the next
        // line decides the outcome.
        withTimeoutOrNull(within) { link.connected.first { peers -> peers.any { it.fingerprint == device } } }
        return connectedTo(device)?.let { Reach.Reached(Held(it)) } ?: Reach.Failed(whyNot(device))
    }

    private suspend fun whyNot(device: Fingerprint): ReachFailure {
        if (!online()) return ReachFailure.Offline
        // With no receipts port the receipt is null and counts like Heard; the receipt lookup may
        // wait up to `within` again.
        return when (val receipt = receipts?.receipt(device, within)) {
            null -> ReachFailure.AwakeNoAnswer
            WakeReceipt.Heard -> ReachFailure.AwakeNoAnswer
            WakeReceipt.NotHeard -> ReachFailure.NotWoken
            is WakeReceipt.Refused -> ReachFailure.WakeRefused(receipt.reason)
        }
    }

    private fun connectedTo(device: Fingerprint): LinkPeer? =
        link.connected.value.firstOrNull { it.fingerprint == device }

    private class Held(override val peer: LinkPeer) : LinkLease {
        override fun release() {}
    }

    companion object {
        val WITHIN = 60.seconds
    }
}
