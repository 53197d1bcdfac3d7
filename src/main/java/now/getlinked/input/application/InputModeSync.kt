/*
 * Keeps the saved input-mode choice in step between this device and its connected peers, and
 * passes session-only overrides across. The constructor registers a handler for InputModeMessages
 * and a session listener, and both stay active until close cancels them. Saved choices go out with
 * session set to false and are merged by recency through newer. Session messages only set a
 * temporary override in the store. Each public call first looks the fingerprint up in
 * link.connected, so a call for a peer that is not connected does nothing.
 */
package now.getlinked.input.application

import now.getlinked.input.domain.InputMode
import now.getlinked.input.domain.InputModeChoice
import now.getlinked.input.domain.InputModeMessages
import now.getlinked.input.ports.InputModeStore
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * Exchanges the input-mode choice with connected peers: sends this device's saved choice
 * to whoever connects, routes session-only switches, and adopts the newer saved choice
 * from a peer, relaying it to the other connected peers.
 */
class InputModeSync(
    private val link: LinkChannel,
    private val store: InputModeStore,
) {
    private val registrations = listOf(
        link.handle(InputModeMessages) { peer, message -> received(peer, message) },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                send(peer, store.choice(peer), session = false)
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {
                // A move that is not fresh sends nothing. A fresh move is handled like a newly
                // opened session and resends the saved choice.
                if (move.fresh) opened(peer)
            }
        }),
    )

    /** This device of the pair chose a new persisted default — announce it to [peer]. */
    fun changed(peer: Fingerprint) {
        val live = connected(peer) ?: return
        send(live, store.choice(live), session = false)
    }

    /** Send one pair only: a session override, or clearing back to the pair's saved choice. */
    fun session(peer: Fingerprint, mode: InputMode?) {
        val live = connected(peer) ?: return
        val saved = store.choice(live)
        // A null mode resends the saved mode with its timestamp. The receiver stores an override
        // equal to its own saved mode as null, so this clears the override there.
        send(live, InputModeChoice(mode ?: saved.mode, saved.at), session = true)
    }

    fun close() {
        registrations.forEach(LinkRegistration::cancel)
    }

    private fun received(peer: LinkPeer, message: InputModeMessages.Mode) {
        if (message.session) {
            // An override that matches the saved mode is stored as null, which means no override.
            store.session(peer, message.mode.takeIf { it != store.choice(peer).mode })
            return
        }
        val current = store.choice(peer)
        val merged = current.newer(InputModeChoice(message.mode, message.at))
        // If newer keeps the current choice, nothing is adopted or relayed. A choice that arrives
        // again therefore stops here and is not passed on a second time.
        if (merged == current) return

        store.adopt(peer, merged)
        // Relay to the other peers now sharing the adopted choice; the sender is skipped.
        link.connected.value
            .filter { it.fingerprint != peer.fingerprint && store.choice(it) == merged }
            .forEach { send(it, merged, session = false) }
    }

    private fun send(peer: LinkPeer, choice: InputModeChoice, session: Boolean) {
        // Every message carries the mode, its timestamp and the session flag, whatever kind of
        // update it is.
        link.send(peer.fingerprint, InputModeMessages, InputModeMessages.Mode(choice.mode, choice.at, session))
    }

    private fun connected(fingerprint: Fingerprint): LinkPeer? = link.connected.value.firstOrNull { it.fingerprint == fingerprint }
}
