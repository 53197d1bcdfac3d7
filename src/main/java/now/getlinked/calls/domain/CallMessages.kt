/*
 * The call messages on the link: the phone's live calls and Bluetooth name, the commands the Mac
 * sends for them, and the call book (recent calls, contacts in parts, dialling).
 */
package now.getlinked.calls.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** One live call on the phone. [state] is "ringing", "dialing", "active" or "held". */
@Serializable
data class LiveCall(
    val id: String,
    val number: String? = null,
    val name: String? = null,
    val state: String,
    val incoming: Boolean = true,
    val since: Long? = null,
    val muted: Boolean = false,
)

/** A live-call message. */
sealed interface CallMessage {
    /** Every live call on the phone now. */
    @Serializable
    data class State(val calls: List<LiveCall> = emptyList(), val bluetoothName: String? = null) : CallMessage

    @Serializable
    data class Command(val command: CallCommand) : CallMessage
}

/** Encodes live-call messages. */
object CallMessages : MessageCodec<CallMessage> {
    const val STATE = "call.state"
    const val COMMAND = "call.command"

    override val types = listOf(STATE, COMMAND)

    override fun encode(message: CallMessage): ControlMessage = when (message) {
        is CallMessage.State -> ControlMessage(STATE, linkJson.encodeToJsonElement(message).jsonObject)
        is CallMessage.Command -> ControlMessage(COMMAND, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): CallMessage? = runCatching {
        when (message.type) {
            STATE -> linkJson.decodeFromJsonElement<CallMessage.State>(message.body)
            COMMAND -> linkJson.decodeFromJsonElement<CallMessage.Command>(message.body)
            else -> null
        }
    }.getOrNull()
}

/** A call book message. */
sealed interface CallBookMessage {
    /** The Mac asks for the call book. */
    data object Sync : CallBookMessage

    @Serializable
    data class Dial(val number: String, val nonce: String) : CallBookMessage

    @Serializable
    data class Recents(val calls: List<Call>) : CallBookMessage

    /** A part of the contacts; [first] starts a new list, [last] ends it. */
    @Serializable
    data class Contacts(val contacts: List<Contact>, val first: Boolean, val last: Boolean) : CallBookMessage

    /** The answer to a dial with [nonce]. */
    @Serializable
    data class Dialed(val nonce: String, val ok: Boolean, val reason: String? = null) : CallBookMessage
}

/** Encodes call book messages. */
object CallBookMessages : MessageCodec<CallBookMessage> {
    const val SYNC = "callbook.sync"
    const val DIAL = "callbook.dial"
    const val RECENTS = "callbook.recents"
    const val CONTACTS = "callbook.contacts"
    const val DIALED = "callbook.dialed"

    override val types = listOf(SYNC, DIAL, RECENTS, CONTACTS, DIALED)

    override fun encode(message: CallBookMessage): ControlMessage = when (message) {
        CallBookMessage.Sync -> ControlMessage(SYNC, JsonObject(emptyMap()))
        is CallBookMessage.Dial -> ControlMessage(DIAL, linkJson.encodeToJsonElement(message).jsonObject)
        is CallBookMessage.Recents -> ControlMessage(RECENTS, linkJson.encodeToJsonElement(message).jsonObject)
        is CallBookMessage.Contacts -> ControlMessage(CONTACTS, linkJson.encodeToJsonElement(message).jsonObject)
        is CallBookMessage.Dialed -> ControlMessage(DIALED, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): CallBookMessage? = runCatching {
        when (message.type) {
            SYNC -> CallBookMessage.Sync
            DIAL -> linkJson.decodeFromJsonElement<CallBookMessage.Dial>(message.body)
            RECENTS -> linkJson.decodeFromJsonElement<CallBookMessage.Recents>(message.body)
            CONTACTS -> linkJson.decodeFromJsonElement<CallBookMessage.Contacts>(message.body)
            DIALED -> linkJson.decodeFromJsonElement<CallBookMessage.Dialed>(message.body)
            else -> null
        }
    }.getOrNull()
}
