/*
 * Listens on the link for screen offers, works out a refusal reason from the guest, capability and
 * current-showing callbacks, and either hands the offering peer to accept or replies with a
 * Refused message. refusal is kept in the companion so the same ordered checks can run without a
 * link.
 */
package now.getlinked.screen.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.screen.domain.ScreenMessages
import now.getlinked.store.domain.Capability

/** Accepts or refuses screen offers from peers. */
class ShowScreenHost(
    link: LinkChannel,
    private val guestScreen: (LinkPeer) -> Boolean?,
    private val allows: (Capability) -> Boolean,
    private val guestAllows: (LinkPeer, Capability) -> Boolean = { _, _ -> false },
    private val showing: () -> Fingerprint?,
    private val guests: Boolean = true,
    private val serves: () -> Boolean = { true },
    private val accept: (Fingerprint) -> Unit,
) {
    private val registration = link.handle(ScreenMessages) { peer, message ->
        if (message != ScreenMessage.Offer) return@handle
        // When this device does not serve, the checks are skipped and the answer is always
        // not-allowed.
        val why = if (serves()) {
            refusal(
                guestScreen(peer),
                allows,
                { guestAllows(peer, it) },
                showing(),
                peer.fingerprint,
                guests,
            )
        } else {
            "not-allowed"
        }
        // A null reason accepts the offer locally; no reply is sent from here.
        if (why == null) accept(peer.fingerprint) else link.send(peer.fingerprint, ScreenMessages, ScreenMessage.Refused(why))
    }

    fun close() = registration.cancel()

    companion object {
        /** Why this device refuses the offer, or null when there is none. */
        fun refusal(
            guestScreen: Boolean?,
            allows: (Capability) -> Boolean,
            guestAllows: (Capability) -> Boolean,
            showing: Fingerprint?,
            peer: Fingerprint,
            guests: Boolean = true,
        ): String? = when {
            // Checks run in order and the first match wins: a peer whose guestScreen is false,
            // with ShareDevices not allowed, gets "not-included" from the fourth check before
            // reaching "not-allowed".
            guestScreen != null && !guests -> "not-allowed"
            guestScreen == null && !allows(Capability.Mirror) -> "not-included"
            guestScreen == true && !guestAllows(Capability.Mirror) -> "not-included"
            guestScreen != null && !allows(Capability.ShareDevices) -> "not-included"
            guestScreen == false -> "not-allowed"
            // Busy only when another peer is being shown; a repeat offer from the peer already
            // shown passes.
            showing != null && showing != peer -> "busy"
            else -> null
        }
    }
}
