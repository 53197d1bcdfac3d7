/*
 * Connects the link channel to the TV's controls on the TV side of the remote. At construction it
 * registers a background handler for remote messages and a session observer, and keeps both
 * registrations so close can cancel them. Each incoming message goes through receive, which
 * applies the consent gate and then per-message rules built from whether the peer is shared,
 * whether the host app is in front, and the two serve flags, before calling TvControls. Status
 * goes to a peer when it opens a session, after a fresh move, and to every connected peer whenever
 * changed is called. appsFor is the one filter used for status, launch checks and icon streaming,
 * so all three always agree.
 */
package now.getlinked.tvremote.application

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.tvremote.domain.TvApp
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvremote.domain.TvRemoteMessage
import now.getlinked.tvremote.domain.TvRemoteMessages
import now.getlinked.tvremote.domain.TvScreen
import now.getlinked.tvremote.ports.TvControls

/**
 * The TV side of the remote: answers remote messages from connected peers and reports the
 * TV's status to each peer that connects.
 *
 * A shared peer is not offered the host app itself, and while the host app is in front it
 * may only press Back and Home and may not type.
 */
public class TvRemoteHost(
    private val link: LinkChannel,
    private val controls: TvControls,
    private val background: (() -> Unit) -> Unit = { it() },
    private val ownApp: String? = null,
    private val ownAppInFront: () -> Boolean = { false },
    // While the user is being asked for consent, incoming commands are ignored.
    private val consentShowing: () -> Boolean = { false },
    private val servesRemote: () -> Boolean = { true },
    private val servesPower: () -> Boolean = { true },
) {
    // Filled once in init and cancelled together by close.
    private val registrations: List<LinkRegistration>

    init {
        registrations = listOf(
            link.handleInBackground(TvRemoteMessages) { peer, message ->
                receive(peer, message)
            },
            link.observeSessions(object : SessionListener {
                // moved also calls this, so a fresh move sends status on the background runner in
                // the same way.
                override fun opened(peer: LinkPeer) {
                    // A phone that connects wants to know at once what is available.
                    background { status(peer) }
                }
                // A fresh session after a move is treated like a newly opened one.
                override fun moved(peer: LinkPeer, move: SessionMove) {
                    // A move that is not fresh sends nothing.
                    if (move.fresh) opened(peer)
                }
            }),
        )
    }

    /** Sends the current status to every connected peer. */
    public fun changed() {
        // link.connected is read when the background task runs, not when changed is called, so a
        // peer that connects in between also gets status.
        background {
            for (peer in link.connected.value) status(peer)
        }
    }

    // Cancels the message handler and the session observer registered in init.
    public fun close() {
        registrations.forEach { it.cancel() }
    }

    // Status carries the limit's wire form (null when there is no limit), this peer's filtered app
    // list and the screen state, so a shared peer and an unshared one can receive different lists.
    private fun status(to: LinkPeer) {
        link.send(to.fingerprint, TvRemoteMessages, TvRemoteMessage.Status(
            controls.limit?.wire,
            appsFor(to),
            TvScreen.wire(controls.screenOn),
        ))
    }

    /** The apps this one peer may open, in the order the TV offers them. */
    private fun appsFor(peer: LinkPeer): List<TvApp> =
        if (!servesRemote()) emptyList() else controls.apps()
            // A shared peer is not offered the host app itself.
            .filter { !(peer.isShared && it.id == ownApp) }

    /** Whether this TV lets this contact use this key. Power is gated separately from navigation. */
    private fun serves(key: TvKey): Boolean = if (key.isPower) servesPower() else servesRemote()

    /** Handles one message from a peer. */
    private fun receive(peer: LinkPeer, message: TvRemoteMessage) {
        // owned_ is true only for a shared peer while the host app is in front; it gates Press and
        // Text below.
        val owned_ = peer.isShared && ownAppInFront()
        // While the consent question is on the TV, only icon requests are answered.
        if (consentShowing() && message !is TvRemoteMessage.Icons) return
        // Press example: a shared peer with the host app in front sends "up", which becomes Up, is
        // neither Back nor Home, and is dropped; "home" passes and then still needs servesRemote.
        // Unknown wire keys give null and do nothing. Launch is refused whenever servesRemote is
        // false, because appsFor is then empty. Status and Icon coming from a peer are ignored.
        when (message) {
            // A shared peer with the host app in front may only press Back and Home; power
            // and the other keys are gated separately.
            is TvRemoteMessage.Press -> TvKey.fromWire(message.key)
                ?.let { if (owned_ && it != TvKey.Back && it != TvKey.Home) null else it }
                ?.takeIf { serves(it) }
                ?.let(controls::press)
            // Only for an app this peer was actually offered.
            is TvRemoteMessage.Launch ->
                if (appsFor(peer).any { it.id == message.app }) controls.launch(message.app)
            is TvRemoteMessage.Text ->
                // Not from a shared peer while the host app is in front, and only when the
                // remote is served.
                if (!owned_ && servesRemote()) controls.type(message.text)
            is TvRemoteMessage.Icons -> icons(peer, message.apps)
            is TvRemoteMessage.Status, is TvRemoteMessage.Icon -> {}
        }
    }

    /** Streams the asked icons, stopping the moment the channel does not take one. */
    @OptIn(ExperimentalEncodingApi::class)
    private fun icons(to: LinkPeer, wanted: List<String>) {
        // Icons follow the TV's app order rather than the order of wanted, only offered apps are
        // sent, and duplicates in wanted send nothing twice.
        for (app in appsFor(to).filter { it.id in wanted }) {
            // An app with no icon value, or with no bytes from controls, is skipped and the loop
            // goes on.
            val icon = app.icon ?: continue
            val bytes = controls.icon(app.id) ?: continue
            val sent = link.send(to.fingerprint, TvRemoteMessages, TvRemoteMessage.Icon(
                app.id,
                icon,
                Base64.Default.encode(bytes),
            ))
            // A false result from send ends the whole stream, and the remaining icons are not
            // tried.
            if (!sent) return
        }
    }
}
