/*
 * Describes a frame-carrying connection to one peer, where only remote, sendFrame, receive and
 * close must be implemented. Every other member has a neutral default: zero backlog, no datagrams,
 * no refusal, not wired, no path stats, and no-op attach and candidate handling. This lets simple
 * implementations take on one feature at a time.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.PathStats
import now.getlinked.link.domain.Signal

/** One connection to a peer carrying frames. */
interface LinkConnection {
    val remote: String

    /** Send one [frame]. */
    fun sendFrame(frame: ByteArray)

    /** The next inbound frame; suspends. */
    suspend fun receive(): ByteArray?

    /** Bytes still queued to send through this connection. */
    val backlog: Long
        get() = 0L

    /** Run [action] once the [backlog] is below [bytes]. */
    fun whenBacklogBelow(bytes: Long, action: () -> Unit) {
        // With the default zero backlog, any positive bytes runs action at once, while zero or
        // negative bytes never runs it, because nothing here waits and retries.
        if (backlog < bytes) action()
    }

    /** Datagrams over this connection, or null if it has none. */
    val datagrams: LinkDatagrams?
        get() = null

    /** The peer's own refusal carried in its answer, or null. */
    val peerRefused: String?
        get() = null

    /** Wait for the peer's refusal; the default returns [peerRefused] at once. */
    suspend fun awaitPeerRefused(): String? = peerRefused

    /** Whether this connection rides a wired path. */
    val wired: Boolean
        get() = false

    /** Current path stats, or null when not available. */
    suspend fun pathStats(): PathStats? = null

    /** Hand this connection its [uplink]. No-op by default. */
    fun attach(uplink: LinkUplink) = Unit

    /** Feed the peer's [candidates] to this connection. No-op by default. */
    fun candidatesReceived(candidates: List<Signal.Candidates.Entry>) = Unit

    fun close()
}
