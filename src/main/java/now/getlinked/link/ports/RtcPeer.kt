/*
 * Wraps one WebRTC peer connection: the caller drives SDP negotiation through offer, answer and
 * accept, or restart for a fresh offer, hands remote ICE candidates to addCandidate, and then
 * moves bytes with send while watching buffered. The implementation reports back through the
 * Events callbacks supplied when the connection is built, covering local candidates, channel
 * opening, incoming messages, buffer drain and closing. Offer, answer and restart may return null,
 * and stats defaults to an empty list.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.RtcChannel
import now.getlinked.link.domain.RtcStatsEntry

/**
 * One peer connection, carrying its channels.
 */
public interface RtcPeer {
    /**
     * Only interrupted and pathChanged have default no-op bodies, so every other callback must be
     * implemented.
     */
    public interface Events {
        /**
         * A local ICE candidate, with its media id and line index where known.
         */
        public fun candidate(candidate: String, mid: String?, line: Int?)

        /** A channel has opened. */
        public fun opened(channel: RtcChannel)

        /** A message arrived on a channel. */
        public fun received(channel: RtcChannel, message: ByteArray)

        /** A channel's send buffer has drained. */
        public fun drained(channel: RtcChannel)

        /**
         * The connection ended; failed separates a failure from an ordinary close, and reason
         * describes it.
         */
        public fun closed(reason: String, failed: Boolean)

        /**
         * The connection was interrupted. [lost] tells whether it was lost.
         */
        public fun interrupted(lost: Boolean) {}

        /** The path of the connection changed. */
        public fun pathChanged() {}
    }

    /** Creates an SDP offer. */
    public suspend fun offer(): String?

    /** Creates an SDP answer to a remote offer. */
    public suspend fun answer(offer: String): String?

    /** Applies the remote answer to our offer. */
    public suspend fun accept(answer: String)

    /**
     * Creates a fresh offer to restart the connection.
     */
    public suspend fun restart(): String?

    /** Adds a remote ICE candidate. */
    public fun addCandidate(candidate: String, mid: String?, line: Int?)

    /**
     * Sends a message over a single channel, with [offset] / [length] payload boundaries. Returns
     * whether the message was sent.
     */
    public fun send(channel: RtcChannel, message: ByteArray, offset: Int = 0, length: Int = message.size - offset): Boolean

    /** The number of bytes buffered on the channel, waiting to be sent. */
    public fun buffered(channel: RtcChannel): Long

    /** Connection statistics; none by default. */
    public suspend fun stats(): List<RtcStatsEntry> = emptyList()

    /** Closes the connection. */
    public fun close()

    /**
     * Whether [address] is reached over a direct path.
     */
    public fun isDirect(address: String): Boolean = false
}
