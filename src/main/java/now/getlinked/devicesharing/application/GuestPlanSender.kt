/*
 * Pushes the guest plan to TV peers whose origin is Shared and not hosted. Session events keep the
 * open set current, and a plan is sent when a session opens or makes a fresh move. Later emissions
 * of issued re-send the plan to every open device. close cancels only the session registration,
 * while the issued collection keeps running until its scope ends.
 */
package now.getlinked.devicesharing.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PeerOrigin
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener

/**
 * Sends each guest device its plan — when the channel opens, when the plan
 * changes, and when a device comes back on a fresh connection.
 */
class GuestPlanSender(
    private val link: LinkChannel,
    private val token: () -> String?,
    issued: Flow<*>,
    scope: CoroutineScope,
) {
    /** Guests with an open channel right now — the only ones worth re-sending to. */
    private val open = MutableStateFlow<Set<Fingerprint>>(emptySet())

    /**
     * The registration is made during construction, and open is declared above it so that listener
     * calls made right away find it initialised.
     */
    private val registration: LinkRegistration =
        link.observeSessions(
            object : SessionListener {
                override fun opened(peer: LinkPeer) {
                    if (!sharedDevice(peer)) return
                    open.update { it + peer.fingerprint }
                    send(peer.fingerprint)
                }

                override fun closed(peer: LinkPeer) {
                    // Closes are not filtered, and removing a fingerprint that is not in the set
                    // leaves it unchanged.
                    open.update { it - peer.fingerprint }
                }

                override fun moved(
                    peer: LinkPeer,
                    move: SessionMove,
                ) {
                    // Only a fresh connection is sent the plan again.
                    if (move.fresh && sharedDevice(peer)) send(peer.fingerprint)
                }
            },
        )

    init {
        // Skip the first emission; sessions get the plan when they open.
        issued
            .drop(1)
            .onEach { for (guest in open.value) send(guest) }
            .launchIn(scope)
    }

    /** Stop listening for opens and reconnects. */
    fun close() = registration.cancel()

    private fun send(to: Fingerprint) {
        // With no token yet, the send is dropped and nothing is queued for later.
        val token = token() ?: return
        link.send(to, GuestPlans.message(token))
    }

    /**
     * Any origin other than Shared casts to null, and null is not equal to false, so only a
     * non-hosted Shared TV passes.
     */
    private fun sharedDevice(peer: LinkPeer) = (peer.origin as? PeerOrigin.Shared)?.hosted == false && peer.isTv
}
