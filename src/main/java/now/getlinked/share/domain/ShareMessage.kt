package now.getlinked.share.domain

import kotlinx.serialization.Serializable

/**
 * The control messages of the share protocol. Every message carries the [id] of the share it
 * belongs to.
 */
sealed interface ShareMessage {
    /** Correlates both ends of a share. */
    val id: Int

    /** What is being sent, and optionally the lane count. */
    @Serializable
    data class Offer(
        override val id: Int,
        val items: List<ShareItem>,
        val lanes: Int? = null,
    ) : ShareMessage

    /** Accepts the offered share. */
    @Serializable
    data class Accept(override val id: Int) : ShareMessage

    /** Refuses the offered share, with a reason. */
    @Serializable
    data class Decline(
        override val id: Int,
        val reason: String,
    ) : ShareMessage

    /** Acknowledges [bytes] of the share. */
    @Serializable
    data class Ack(
        override val id: Int,
        val bytes: Long,
    ) : ShareMessage

    /** Marks the share as fully sent. */
    @Serializable
    data class Done(override val id: Int) : ShareMessage

    /** How the share ended; [reason] may explain a failure. */
    @Serializable
    data class Result(
        override val id: Int,
        val ok: Boolean,
        val reason: String? = null,
    ) : ShareMessage

    /** Stops the share. */
    @Serializable
    data class Cancel(override val id: Int) : ShareMessage

    /** One lane to open: the [host] and [port] to dial, and the [token] to present there. */
    @Serializable
    data class Lane(
        override val id: Int,
        val lane: Int,
        val host: String,
        val port: Int,
        val token: String,
    ) : ShareMessage {
        /**
         * Whether this record may be acted on: a non-empty host of at most 64 characters, a port
         * in 1..65535, and a token that [ShareMessages.laneTokenBytes] accepts.
         */
        fun valid(): Boolean =
            host.isNotEmpty() && host.length <= 64 && port in 1..65535 &&
                ShareMessages.laneTokenBytes(token) != null

        /** The decoded token; throws if the token is not a valid lane token. */
        fun tokenBytes(): ByteArray =
            checkNotNull(ShareMessages.laneTokenBytes(token)) { "a lane token is 32 bytes" }
    }
}
