/*
 * Playing a file or a link on a TV: what is played, the player's phases and controls, and the
 * play messages between the sender and the TV.
 */
package now.getlinked.tvplay.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** What is played. */
enum class PlayKind(val wire: String) {
    Video("video"),
    Photo("photo"),
    Link("link");

    companion object {
        fun fromWire(wire: String?): PlayKind? = entries.firstOrNull { it.wire == wire }
    }
}

/** A control the sender gives the TV's player. */
enum class PlayAction(val wire: String) {
    Play("play"),
    Pause("pause"),
    Seek("seek"),
    Stop("stop");

    companion object {
        fun fromWire(wire: String?): PlayAction? = entries.firstOrNull { it.wire == wire }
    }
}

/** Where the TV's player is; [over] once it will play no more. */
enum class PlayPhase(val wire: String, val over: Boolean = false) {
    Loading("loading"),
    Playing("playing"),
    Paused("paused"),
    Ended("ended", over = true),
    Failed("failed", over = true);

    companion object {
        fun fromWire(wire: String?): PlayPhase? = entries.firstOrNull { it.wire == wire }
    }
}

/** A play message; every one names the play it belongs to. */
sealed interface PlayMessage {
    val id: Int

    /** The sender offers a file of [size] bytes, or a [url]. */
    @Serializable
    data class Offer(
        override val id: Int,
        val kind: String,
        val name: String? = null,
        val mime: String? = null,
        val size: Long? = null,
        val url: String? = null,
        val ticket: String? = null,
    ) : PlayMessage

    @Serializable
    data class Accept(override val id: Int) : PlayMessage

    @Serializable
    data class Decline(override val id: Int, val reason: String? = null) : PlayMessage

    /** The TV has [bytes] of the file. */
    @Serializable
    data class Ack(override val id: Int, val bytes: Long) : PlayMessage

    /** The player's [state] (a [PlayPhase] wire), position and length in ms. */
    @Serializable
    data class State(
        override val id: Int,
        val state: String,
        val at: Long? = null,
        val length: Long? = null,
        val reason: String? = null,
    ) : PlayMessage

    @Serializable
    data class Control(override val id: Int, val action: String, val at: Long? = null) : PlayMessage

    /** Every byte of the file was sent. */
    @Serializable
    data class Done(override val id: Int) : PlayMessage
}

/** Encodes play messages as control messages and back. */
object PlayMessages : MessageCodec<PlayMessage> {
    const val FEATURE = "tv-play"
    const val OFFER = "play.offer"
    const val ACCEPT = "play.accept"
    const val DECLINE = "play.decline"
    const val ACK = "play.ack"
    const val STATE = "play.state"
    const val CONTROL = "play.control"
    const val DONE = "play.done"

    /** What a sender sends the TV. */
    val TO_HOST: Set<String> = setOf(OFFER, CONTROL, DONE)

    /** What the TV sends back. */
    val FROM_HOST: Set<String> = setOf(ACCEPT, DECLINE, ACK, STATE)

    override val types = listOf(OFFER, ACCEPT, DECLINE, ACK, STATE, CONTROL, DONE)

    override fun encode(message: PlayMessage): ControlMessage = when (message) {
        is PlayMessage.Offer -> ControlMessage(OFFER, linkJson.encodeToJsonElement(message).jsonObject)
        is PlayMessage.Accept -> ControlMessage(ACCEPT, linkJson.encodeToJsonElement(message).jsonObject)
        is PlayMessage.Decline -> ControlMessage(DECLINE, linkJson.encodeToJsonElement(message).jsonObject)
        is PlayMessage.Ack -> ControlMessage(ACK, linkJson.encodeToJsonElement(message).jsonObject)
        is PlayMessage.State -> ControlMessage(STATE, linkJson.encodeToJsonElement(message).jsonObject)
        is PlayMessage.Control -> ControlMessage(CONTROL, linkJson.encodeToJsonElement(message).jsonObject)
        is PlayMessage.Done -> ControlMessage(DONE, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): PlayMessage? = runCatching {
        when (message.type) {
            OFFER -> linkJson.decodeFromJsonElement<PlayMessage.Offer>(message.body)
            ACCEPT -> linkJson.decodeFromJsonElement<PlayMessage.Accept>(message.body)
            DECLINE -> linkJson.decodeFromJsonElement<PlayMessage.Decline>(message.body)
            ACK -> linkJson.decodeFromJsonElement<PlayMessage.Ack>(message.body)
            STATE -> linkJson.decodeFromJsonElement<PlayMessage.State>(message.body)
            CONTROL -> linkJson.decodeFromJsonElement<PlayMessage.Control>(message.body)
            DONE -> linkJson.decodeFromJsonElement<PlayMessage.Done>(message.body)
            else -> null
        }
    }.getOrNull()

    /** Whether [peer] plays what is sent to it: a TV offering the play feature. */
    fun plays(peer: LinkPeer): Boolean = peer.offers(FEATURE)
}
