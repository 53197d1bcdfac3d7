/*
 * Connects finding messages arriving over the link to a ringer, and sends the ringer's outcomes
 * back. Each incoming message is matched by type. A ring becomes a request built from the peer and
 * its guest lookup, and a stop becomes either a withdrawal or a plain stop. The ringer calls back
 * into tell for every outcome. The handler is registered at construction and stays registered
 * until close.
 */
package now.getlinked.find.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import now.getlinked.find.domain.FindMessage
import now.getlinked.find.domain.FindMessages
import now.getlinked.find.domain.RingReport
import now.getlinked.find.domain.RingStop
import now.getlinked.find.ports.RingOutputs
import now.getlinked.find.ports.RingReports
import now.getlinked.find.ports.RingRestore
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * Binds the finding channel to a receiver's [DeviceRinger]. A `Ring` over the link starts a ring
 * and a `Stop` cancels it. When the ringer reports an outcome, it is answered back to the
 * originating peer over the link. [reports] gets it only when there is no originator or sending
 * over the link failed.
 *
 * [guestOf] marks rings from admitted guests. Their admission, name and share go into the
 * [RingRequest]. [serves] is handed to the ringer and defaults to `true`.
 */
class DeviceRingLink(
    private val link: LinkChannel,
    private val reports: RingReports,
    outputs: RingOutputs,
    restore: RingRestore,
    private val scope: CoroutineScope,
    nowMs: () -> Long,
    private val guestOf: (LinkPeer) -> RingGuest? = { null },
    serves: () -> Boolean = { true },
) {
    // Declared before registration, so ringer is already assigned whenever the handler reads it.
    val ringer: DeviceRinger = DeviceRinger(outputs, restore, scope, nowMs, tell = ::tell, serves = serves)

    private val registration: LinkRegistration = link.handle(FindMessages) { peer, message ->
        when (message) {
            is FindMessage.Ring -> {
                // Guest status is looked up on every message rather than cached, so a peer
                // admitted or removed later is treated by its current status.
                val guest = guestOf(peer)
                ringer.ring(
                    RingRequest(
                        id = message.id,
                        from = peer.fingerprint,
                        // Guests are named by their own label, others by the peer name.
                        fromName = guest?.name ?: peer.name,
                        guest = guest != null,
                        share = guest?.share,
                    ),
                )
            }
            is FindMessage.Stop ->
                // A guest's stop is a withdrawal under its fingerprint; any other stop is a plain stop.
                if (guestOf(peer) != null) ringer.withdraw(message.id, peer.fingerprint)
                else ringer.stop(RingStop.Mac, message.id)
            is FindMessage.State -> Unit // state messages are not handled here
        }
    }

    // The && short-circuits: with no originator nothing is sent, and answered is false.
    private fun tell(request: RingRequest, report: RingReport) {
        val answered = request.from != null &&
            link.send(request.from, FindMessages, FindMessages.state(report))
        // The fallback runs in a new coroutine on scope, so tell returns without waiting for
        // reports.
        if (!answered) scope.launch { reports.say(report) }
    }

    // Only the link handler is cancelled; the ringer and any ring in progress are left as they
    // are.
    fun close() = registration.cancel()
}
