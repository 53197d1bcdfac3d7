/*
 * Runs the answering side of a link until the calling coroutine is cancelled, handing each
 * incoming connection to the caller. A WebRtcAnswerer is started with this object's settings and
 * pushes every connection it makes into a channel. The caller's callback reads that channel in the
 * listening coroutine. When listening stops, the answerer is stopped first and the channel closed
 * after it.
 */
package now.getlinked.link.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.OfferReply
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.IceServers
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkListener
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.RtcEngine

/**
 * Accepts the other side's calls: while [listen] runs, a [WebRtcAnswerer] answers incoming
 * offers and every connection it makes is handed to the caller.
 */
class RtcLinkListener(
    private val engine: RtcEngine,
    private val signaling: LinkSignaling,
    private val io: CoroutineScope,
    private val servers: IceServers = IceServers.Fixed(),
    val reach: Reachability = Reachability(),
    private val log: (String) -> Unit = {},
    private val reply: (Fingerprint, Signal.Offer) -> OfferReply = { _, _ -> OfferReply.AnyRoute },
    private val ownRelay: (Fingerprint) -> Boolean = { false },
    private val stages: ConnectStages = ConnectStages.NONE,
    private val lan: LanSightings? = null,
    private val candidates: () -> CandidateTest = { CandidateTest.All },
) : LinkListener {
    override suspend fun listen(accept: (LinkConnection) -> Unit) {
        // Unlimited capacity means `trySend` from the answerer never fails for lack of room, so a
        // slow `accept` cannot make the answerer drop a connection while the channel is open.
        val accepted = Channel<LinkConnection>(capacity = Channel.UNLIMITED)
        // The answerer's callback may run on another coroutine; the channel brings each connection
        // back to run `accept` here, one after another.
        val answerer = WebRtcAnswerer(
            engine, signaling, io, servers, reach,
            log = log, reply = reply, ownRelay = ownRelay, stages = stages, lan = lan, candidates = candidates,
        )
            .start { _, connection -> accepted.trySend(connection) }
        // Collecting only ends by cancellation or by `accept` throwing; either way the `finally`
        // runs.
        try {
            accepted.receiveAsFlow().collect { accept(it) }
        } finally {
            // Stopping the answerer before closing means no new connection is sent into a channel
            // that is already closed.
            answerer.cancel()
            accepted.close()
        }
    }
}
