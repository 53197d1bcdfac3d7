/*
 * The text messages on the link: the Mac asks a phone for its recent texts, the phone answers with
 * them and tells each new one as it comes.
 */
package now.getlinked.messages.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** One text. [thread] groups a conversation; [outgoing] texts were sent from the phone. */
@Serializable
data class Text(
    val id: String,
    val thread: String,
    val address: String,
    val body: String,
    val at: Long,
    val outgoing: Boolean = false,
    val name: String? = null,
)

/** A text message on the link. */
sealed interface TextMessage {
    /** The Mac asks for the recent texts; the answer carries [nonce]. */
    @Serializable
    data class Sync(val nonce: String) : TextMessage

    @Serializable
    data class Recent(val nonce: String, val texts: List<Text>) : TextMessage

    @Serializable
    data class Received(val text: Text) : TextMessage
}

object TextMessages : MessageCodec<TextMessage> {
    const val SYNC = "texts.sync"
    const val RECENT = "texts.recent"
    const val RECEIVED = "texts.received"

    override val types = listOf(SYNC, RECENT, RECEIVED)

    override fun encode(message: TextMessage): ControlMessage = when (message) {
        is TextMessage.Sync -> ControlMessage(SYNC, linkJson.encodeToJsonElement(message).jsonObject)
        is TextMessage.Recent -> ControlMessage(RECENT, linkJson.encodeToJsonElement(message).jsonObject)
        is TextMessage.Received -> ControlMessage(RECEIVED, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): TextMessage? = runCatching {
        when (message.type) {
            SYNC -> linkJson.decodeFromJsonElement<TextMessage.Sync>(message.body)
            RECENT -> linkJson.decodeFromJsonElement<TextMessage.Recent>(message.body)
            RECEIVED -> linkJson.decodeFromJsonElement<TextMessage.Received>(message.body)
            else -> null
        }
    }.getOrNull()
}
