/*
 * The terminal feature's messages: a device lists a Mac's terminal sessions, opens, attaches to,
 * resizes and closes them, and acknowledges their output; the Mac answers, tells titles, moves
 * and ends, and guards it all with the remote PIN. Output and input bytes go on their own channels
 * in [TerminalData] frames.
 */
package now.getlinked.terminal.domain

import java.nio.ByteBuffer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson
import now.getlinked.remote.domain.RemoteMessage

/** A session as the Mac lists it; [from] names the device that opened it, [on] the one attached. */
@Serializable
data class TerminalSummary(
    val id: Int,
    val title: String = "",
    val from: String? = null,
    val on: String? = null,
    val folder: String? = null,
)

/** A terminal message. */
sealed interface TerminalMessage {
    /** Whether the Mac serves terminals to this device, why not, and how long it remembers it. */
    @Serializable
    data class Available(val available: Boolean, val reason: String? = null, val rememberedMs: Long? = null) : TerminalMessage

    data object Listing : TerminalMessage

    @Serializable
    data class Sessions(val sessions: List<TerminalSummary>) : TerminalMessage

    @Serializable
    data class Open(val cols: Int, val rows: Int, val folder: String? = null) : TerminalMessage

    /** The Mac asks a person there before it opens the session. */
    data object Asking : TerminalMessage

    @Serializable
    data class Opened(val id: Int) : TerminalMessage

    @Serializable
    data class Attach(val id: Int, val cols: Int, val rows: Int) : TerminalMessage

    @Serializable
    data class Attached(val id: Int) : TerminalMessage

    @Serializable
    data class Detach(val id: Int) : TerminalMessage

    @Serializable
    data class Close(val id: Int) : TerminalMessage

    /** Session [id] ended for [reason], with the shell's [exitCode] when it exited. */
    @Serializable
    data class Closed(val id: Int, val reason: String, val exitCode: Int? = null) : TerminalMessage

    @Serializable
    data class Title(val id: Int, val title: String) : TerminalMessage

    /** Session [id] is now shown on device [to]. */
    @Serializable
    data class Moved(val id: Int, val to: String) : TerminalMessage

    @Serializable
    data class Refused(val reason: String) : TerminalMessage

    @Serializable
    data class Resize(val id: Int, val cols: Int, val rows: Int) : TerminalMessage

    /** [bytes] more of session [id]'s output were taken. */
    @Serializable
    data class Ack(val id: Int, val bytes: Int) : TerminalMessage

    @Serializable
    data class Pin(val pin: RemoteMessage.Pin) : TerminalMessage

    @Serializable
    data class PinAsk(val ask: RemoteMessage.PinAsk) : TerminalMessage

    @Serializable
    data class PinResult(val result: RemoteMessage.PinResult) : TerminalMessage

    data object Forget : TerminalMessage
}

object TerminalMessages : MessageCodec<TerminalMessage> {
    const val AVAILABLE = "terminal.available"
    const val LISTING = "terminal.listing"
    const val SESSIONS = "terminal.sessions"
    const val OPEN = "terminal.open"
    const val ASKING = "terminal.asking"
    const val OPENED = "terminal.opened"
    const val ATTACH = "terminal.attach"
    const val ATTACHED = "terminal.attached"
    const val DETACH = "terminal.detach"
    const val CLOSE = "terminal.close"
    const val CLOSED = "terminal.closed"
    const val TITLE = "terminal.title"
    const val MOVED = "terminal.moved"
    const val REFUSED = "terminal.refused"
    const val RESIZE = "terminal.resize"
    const val ACK = "terminal.ack"
    const val PIN = "terminal.pin"
    const val PIN_ASK = "terminal.pinAsk"
    const val PIN_RESULT = "terminal.pinResult"
    const val FORGET = "terminal.forget"

    const val MIN_COLS = 20
    const val MAX_COLS = 500
    const val MIN_ROWS = 5
    const val MAX_ROWS = 300

    override val types = listOf(
        AVAILABLE, LISTING, SESSIONS, OPEN, ASKING, OPENED, ATTACH, ATTACHED, DETACH, CLOSE, CLOSED,
        TITLE, MOVED, REFUSED, RESIZE, ACK, PIN, PIN_ASK, PIN_RESULT, FORGET,
    )

    fun clampCols(cols: Int): Int = cols.coerceIn(MIN_COLS, MAX_COLS)

    fun clampRows(rows: Int): Int = rows.coerceIn(MIN_ROWS, MAX_ROWS)

    override fun encode(message: TerminalMessage): ControlMessage = when (message) {
        TerminalMessage.Listing -> ControlMessage(LISTING)
        TerminalMessage.Asking -> ControlMessage(ASKING)
        TerminalMessage.Forget -> ControlMessage(FORGET)
        is TerminalMessage.Available -> ControlMessage(AVAILABLE, body(message))
        is TerminalMessage.Sessions -> ControlMessage(SESSIONS, body(message))
        is TerminalMessage.Open -> ControlMessage(OPEN, body(message))
        is TerminalMessage.Opened -> ControlMessage(OPENED, body(message))
        is TerminalMessage.Attach -> ControlMessage(ATTACH, body(message))
        is TerminalMessage.Attached -> ControlMessage(ATTACHED, body(message))
        is TerminalMessage.Detach -> ControlMessage(DETACH, body(message))
        is TerminalMessage.Close -> ControlMessage(CLOSE, body(message))
        is TerminalMessage.Closed -> ControlMessage(CLOSED, body(message))
        is TerminalMessage.Title -> ControlMessage(TITLE, body(message))
        is TerminalMessage.Moved -> ControlMessage(MOVED, body(message))
        is TerminalMessage.Refused -> ControlMessage(REFUSED, body(message))
        is TerminalMessage.Resize -> ControlMessage(RESIZE, body(message))
        is TerminalMessage.Ack -> ControlMessage(ACK, body(message))
        is TerminalMessage.Pin -> ControlMessage(PIN, body(message))
        is TerminalMessage.PinAsk -> ControlMessage(PIN_ASK, body(message))
        is TerminalMessage.PinResult -> ControlMessage(PIN_RESULT, body(message))
    }

    override fun decode(message: ControlMessage): TerminalMessage? = runCatching {
        val body = message.body
        when (message.type) {
            LISTING -> TerminalMessage.Listing
            ASKING -> TerminalMessage.Asking
            FORGET -> TerminalMessage.Forget
            AVAILABLE -> linkJson.decodeFromJsonElement<TerminalMessage.Available>(body)
            SESSIONS -> linkJson.decodeFromJsonElement<TerminalMessage.Sessions>(body)
            OPEN -> linkJson.decodeFromJsonElement<TerminalMessage.Open>(body)
            OPENED -> linkJson.decodeFromJsonElement<TerminalMessage.Opened>(body)
            ATTACH -> linkJson.decodeFromJsonElement<TerminalMessage.Attach>(body)
            ATTACHED -> linkJson.decodeFromJsonElement<TerminalMessage.Attached>(body)
            DETACH -> linkJson.decodeFromJsonElement<TerminalMessage.Detach>(body)
            CLOSE -> linkJson.decodeFromJsonElement<TerminalMessage.Close>(body)
            CLOSED -> linkJson.decodeFromJsonElement<TerminalMessage.Closed>(body)
            TITLE -> linkJson.decodeFromJsonElement<TerminalMessage.Title>(body)
            MOVED -> linkJson.decodeFromJsonElement<TerminalMessage.Moved>(body)
            REFUSED -> linkJson.decodeFromJsonElement<TerminalMessage.Refused>(body)
            RESIZE -> linkJson.decodeFromJsonElement<TerminalMessage.Resize>(body)
            ACK -> linkJson.decodeFromJsonElement<TerminalMessage.Ack>(body)
            PIN -> linkJson.decodeFromJsonElement<TerminalMessage.Pin>(body)
            PIN_ASK -> linkJson.decodeFromJsonElement<TerminalMessage.PinAsk>(body)
            PIN_RESULT -> linkJson.decodeFromJsonElement<TerminalMessage.PinResult>(body)
            else -> null
        }
    }.getOrNull()

    private inline fun <reified T> body(message: T): JsonObject = linkJson.encodeToJsonElement(message).jsonObject
}

/** A frame of terminal bytes on the input or output channel: the session id, then the bytes. */
object TerminalData {
    private const val HEADER = 4

    fun frame(id: Int, bytes: ByteArray, offset: Int = 0, length: Int = bytes.size - offset): ByteArray =
        ByteBuffer.allocate(HEADER + length).putInt(id).put(bytes, offset, length).array()

    /** The session id and bytes of [body]; null when it is too short to hold an id. */
    fun parse(body: ByteArray): Pair<Int, ByteArray>? {
        if (body.size < HEADER) return null
        return ByteBuffer.wrap(body).int to body.copyOfRange(HEADER, body.size)
    }
}
