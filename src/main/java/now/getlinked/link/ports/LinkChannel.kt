/*
 * The Link as seen by its users: sending control messages, raw channel bytes and video,
 * registering handlers that each return a LinkRegistration, and reading connection state.
 * Implementations must supply only the two sends, connected, the two handle methods and
 * observeSessions. Every other member has a default that either delegates to those or returns an
 * empty value such as null, 0, false or VideoCount.NONE. The default sendVideo does no splitting
 * itself; it passes the frame's existing pieces one by one to the raw send.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.ChannelId

import now.getlinked.link.domain.Fingerprint

import kotlinx.coroutines.flow.StateFlow

import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PathStats
import now.getlinked.link.domain.VideoCount
import now.getlinked.link.domain.VideoFrame

/**
 * The Link as its users see it: messages and bytes to peers, and handlers for what arrives.
 */
interface LinkChannel {
    /**
     * Sends a control message to [to].
     */
    fun send(to: Fingerprint, message: ControlMessage): Boolean

    /**
     * Sends raw bytes to [to] on [channel].
     */
    fun send(to: Fingerprint, channel: ChannelId, body: ByteArray): Boolean

    /**
     * Sends [frame] to [to] on [channel], one piece at a time, stopping at the first piece
     * that fails.
     */
    fun sendVideo(to: Fingerprint, channel: ChannelId, frame: VideoFrame, lossy: Boolean = true): Boolean =
        frame.pieces.all { send(to, channel, it) }

    /**
     * Defaults to null, so callers must cope with a channel that exposes no LinkLanes.
     */
    val lanes: LinkLanes? get() = null

    /**
     * How many video pieces are waiting for [to] on [channel].
     */
    fun videoWaiting(to: Fingerprint, channel: ChannelId): Int = 0

    /** The peers connected now. */
    val connected: StateFlow<List<LinkPeer>>

    /**
     * Whether [to] is reached over a wire.
     */
    fun wired(to: Fingerprint): Boolean = false

    /**
     * How much is waiting to be sent to [to].
     */
    fun backlog(to: Fingerprint): Long = 0

    /**
     * Registers [handler] for control messages of [type].
     *
     * @return an [LinkRegistration] to stop it.
     */
    fun handle(type: String, handler: ControlHandler): LinkRegistration

    /**
     * Registers [handler] for [channel].
     */
    fun handle(channel: ChannelId, handler: ChannelHandler): LinkRegistration

    /**
     * As [handle], in the background.
     */
    fun handleInBackground(type: String, handler: ControlHandler): LinkRegistration =
        handle(type, handler)

    /**
     * The channel-number counterpart of handleInBackground for types. By default it registers
     * exactly as handle(channel, handler) would, so background and ordinary registrations behave
     * the same unless an implementation overrides this.
     */
    fun handleInBackground(channel: ChannelId, handler: ChannelHandler): LinkRegistration =
        handle(channel, handler)

    /**
     * As [handle], on the link.
     */
    fun handleOnLink(type: String, handler: ControlHandler): LinkRegistration = handle(type, handler)

    /**
     * Asks for a measure of [to]'s path.
     *
     * null when there is nothing to measure.
     */
    suspend fun pathStats(to: Fingerprint): PathStats? = null

    /**
     * What [channel] is doing for [to].
     */
    fun videoCount(to: Fingerprint, channel: ChannelId): VideoCount = VideoCount.NONE

    /**
     * Registers [listener] for sessions.
     */
    fun observeSessions(listener: SessionListener): LinkRegistration

    /**
     * As [observeSessions], on the link.
     */
    fun observeSessionsOnLink(listener: SessionListener): LinkRegistration = observeSessions(listener)

    /**
     * Tells whether [peer] is live now.
     */
    fun live(peer: Fingerprint, on: Boolean) {}
}
