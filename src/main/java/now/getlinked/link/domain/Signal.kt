/*
 * Defines the serializable messages of a connection handshake, each tagged by its serial name so
 * that a payload decoded as Signal becomes the matching subclass; every message names the session
 * it belongs to.
 */
package now.getlinked.link.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface Signal {
    /**
     * Every variant carries this, so a handler can match any message to its session without
     * checking its kind.
     */
    val session: String

    /**
     * The flag defaults to null, so a payload that omits it still decodes.
     */
    @Serializable
    @SerialName("offer")
    data class Offer(
        override val session: String,
        val sdp: String,
        val byUser: Boolean? = null,
    ) : Signal

    @Serializable
    @SerialName("answer")
    data class Answer(
        override val session: String,
        val sdp: String,
        val sameNetwork: Boolean? = null,
    ) : Signal

    /**
     * Several candidates travel in one message, and an empty list is still a valid payload.
     */
    @Serializable
    @SerialName("candidates")
    data class Candidates(
        override val session: String,
        val candidates: List<Entry>,
    ) : Signal {
        /**
         * Only candidate is required; mid and line may be absent.
         */
        @Serializable
        data class Entry(
            val candidate: String,
            val mid: String? = null,
            val line: Int? = null,
        )
    }

    @Serializable
    @SerialName("restart")
    data class Restart(
        override val session: String,
        val sdp: String,
    ) : Signal

    @Serializable
    @SerialName("restarted")
    data class Restarted(
        override val session: String,
        val sdp: String,
    ) : Signal

    @Serializable
    @SerialName("call")
    data class Call(
        override val session: String,
        val byUser: Boolean? = null,
        val pressed: Boolean? = null,
    ) : Signal

    @Serializable
    @SerialName("bye")
    data class Bye(
        override val session: String,
        val reason: String? = null,
    ) : Signal {
        /**
         * These are the known reason texts, but reason stays a free string, so other values still
         * decode.
         */
        companion object {
            const val NO_PATH = "no path"
            const val BY_HAND = "connect by hand"
            const val AWAY_FROM_HOME = "away from home"
            const val CROSSED = "crossed"
            const val SHARE_PAUSED = "share paused"
            const val SHARE_REMOVED = "share removed"
            const val SHARE_CHANGED = "share changed"
            const val DISCONNECTED = "disconnected"
            const val BUSY = "busy"
        }
    }
}
