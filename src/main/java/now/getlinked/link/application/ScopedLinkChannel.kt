/*
 * Wraps another LinkChannel so that one predicate over LinkPeer decides which peers exist for the
 * code above it. Calls addressed by fingerprint are checked against the inner channel's current
 * connected list with the same predicate. Handlers and session events are checked against the peer
 * they carry. Peers that fail the check get the same quiet results as an absent peer: false, 0,
 * null, `VideoCount.NONE`, or a refusal reason. The two factories in the companion build the
 * Mac-based scopes.
 */
package now.getlinked.link.application

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PathStats
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.domain.VideoCount
import now.getlinked.link.domain.VideoFrame
import now.getlinked.link.ports.ChannelHandler
import now.getlinked.link.ports.ControlHandler
import now.getlinked.link.ports.LaneListening
import now.getlinked.link.ports.LaneOffer
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkLanes
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener

/**
 * A [LinkChannel] that sees only the peers [scope] admits.
 *
 * Peers outside the scope look absent: [connected] leaves them out, a send to them does nothing,
 * and a frame arriving from them is dropped before any handler sees it.
 */
class ScopedLinkChannel(
    private val link: LinkChannel,
    private val scope: (LinkPeer) -> Boolean,
) : LinkChannel {

    /**
     * Built from the inner channel's live list and the same predicate, so it follows connects and
     * disconnects of the wrapped channel.
     */
    override val connected: StateFlow<List<LinkPeer>> =
        only(link.connected, scope)

    /**
     * A call aimed at a peer out of scope is treated as one aimed at a peer that is not there:
     * `wired`, `backlog` and `videoCount` report nothing for it.
     */
    private fun inScope(to: Fingerprint): Boolean =
        link.connected.value.any { it.fingerprint == to && scope(it) }

    /**
     * `&&` short-circuits, so the inner send is never attempted for a peer out of scope or not
     * connected, and the call returns false.
     */
    override fun send(to: Fingerprint, message: ControlMessage): Boolean =
        inScope(to) && link.send(to, message)

    override fun send(to: Fingerprint, channel: ChannelId, body: ByteArray): Boolean =
        inScope(to) && link.send(to, channel, body)

    override fun sendVideo(to: Fingerprint, channel: ChannelId, frame: VideoFrame, lossy: Boolean): Boolean =
        inScope(to) && link.sendVideo(to, channel, frame, lossy)

    override suspend fun pathStats(to: Fingerprint): PathStats? =
        if (inScope(to)) link.pathStats(to) else null

    /**
     * A peer out of scope reports an empty backlog, 0, the same as a peer with nothing queued.
     */
    override fun backlog(to: Fingerprint): Long =
        if (inScope(to)) link.backlog(to) else 0

    /**
     * Checks the wrapped channel's current peer list at call time, so a peer that has just left
     * reads as not wired even if it is in scope.
     */
    override fun wired(to: Fingerprint): Boolean =
        inScope(to) && link.wired(to)

    override fun videoCount(to: Fingerprint, channel: ChannelId): VideoCount =
        if (inScope(to)) link.videoCount(to, channel) else VideoCount.NONE

    override fun videoWaiting(to: Fingerprint, channel: ChannelId): Int =
        if (inScope(to)) link.videoWaiting(to, channel) else 0

    /**
     * The lanes already answer in terms of one peer, so scoping them is the same question asked
     * once per conversation: is this a peer they may talk to.
     *
     * `null` stays `null`: lanes the inner channel never had are nothing this object grants.
     */
    override val lanes: LinkLanes?
        get() = link.lanes?.let { lanes ->
            object : LinkLanes {
                // A refused listen still calls `answer`, with no listening and the OUT_OF_SCOPE
                // reason, so callers waiting on the callback are never left hanging.
                override fun listen(peer: Fingerprint, purpose: String, answer: (LaneListening?, String?) -> Unit) {
                    if (inScope(peer)) lanes.listen(peer, purpose, answer) else answer(null, OUT_OF_SCOPE)
                }

                // Same rule as `listen`: an out-of-scope dial completes at once with no stream and
                // the OUT_OF_SCOPE reason.
                override fun dial(peer: Fingerprint, offer: LaneOffer, purpose: String, done: (LaneStream?, String?) -> Unit) {
                    if (inScope(peer)) lanes.dial(peer, offer, purpose, done) else done(null, OUT_OF_SCOPE)
                }
            }
        }

    /**
     * Here the check uses the peer the frame came with, not the connected list, so a frame from an
     * in-scope peer is delivered even while that peer is not yet listed.
     */
    override fun handle(type: String, handler: ControlHandler): LinkRegistration =
        link.handle(type) { peer, message -> if (scope(peer)) handler.received(peer, message) }

    override fun handle(channel: ChannelId, handler: ChannelHandler): LinkRegistration =
        link.handle(channel) { peer, body -> if (scope(peer)) handler.received(peer, body) }

    override fun handleInBackground(type: String, handler: ControlHandler): LinkRegistration =
        link.handleInBackground(type) { peer, message -> if (scope(peer)) handler.received(peer, message) }

    override fun handleInBackground(channel: ChannelId, handler: ChannelHandler): LinkRegistration =
        link.handleInBackground(channel) { peer, body -> if (scope(peer)) handler.received(peer, body) }

    /**
     * Turning a peer live needs it to be in scope; turning it off is always passed through.
     */
    override fun live(peer: Fingerprint, on: Boolean) {
        // Switching off skips the scope check, so a peer that left the scope can still be turned
        // off.
        if (!on || inScope(peer)) link.live(peer, on)
    }

    /**
     * Every session event is filtered on its own peer, so a listener never hears `opened`,
     * `closed`, `moved` or `videoDropped` for a peer out of scope.
     */
    override fun observeSessions(listener: SessionListener): LinkRegistration =
        link.observeSessions(
            object : SessionListener {
                override fun opened(peer: LinkPeer) {
                    if (scope(peer)) listener.opened(peer)
                }

                override fun closed(peer: LinkPeer, reason: String) {
                    if (scope(peer)) listener.closed(peer, reason)
                }

                override fun moved(peer: LinkPeer, move: SessionMove) {
                    if (scope(peer)) listener.moved(peer, move)
                }

                override fun videoDropped(peer: LinkPeer, channel: ChannelId, frames: Int) {
                    if (scope(peer)) listener.videoDropped(peer, channel, frames)
                }
            },
        )

    /**
     * For example, on a Mac `macDevice` admits a peer with `isMac` false and rejects one with
     * `isMac` true.
     */
    companion object {
        /** The reason lane callers get for a peer outside the scope. */
        private const val OUT_OF_SCOPE = "out of scope"

        /** Admits only peers of the other kind: non-Macs when [onMac], Macs otherwise. */
        fun macDevice(link: LinkChannel, onMac: Boolean): LinkChannel =
            ScopedLinkChannel(link) { it.isMac != onMac }

        /** Admits every peer that is not a Mac, and Macs that are not shared. */
        fun macOrOwnMac(link: LinkChannel): LinkChannel =
            ScopedLinkChannel(link) { !it.isMac || !it.isShared }
    }
}
