/*
 * The pointer messages between a viewer and the device it drives: entering the device at an edge
 * (a crossing), releasing it, the device's status, and the input mode the two sides agree on.
 */
package now.getlinked.input.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** An input message. */
sealed interface InputMessage {
    /** The pointer enters the device. */
    data class Enter(val crossing: InputMessages.Crossing) : InputMessage

    /** The viewer lets go of the device. */
    data object Release : InputMessage

    /** Whether the device is on the pointer now. */
    @Serializable
    data class Status(val pointer: Boolean) : InputMessage

    /** The device hands the pointer back through [crossing]. */
    data class Leave(val crossing: InputMessages.Crossing) : InputMessage
}

/** Encodes input messages as control messages and back. */
object InputMessages : MessageCodec<InputMessage> {
    const val ENTER = "input.enter"
    const val RELEASE = "input.release"
    const val STATUS = "input.status"
    const val LEAVE = "input.leave"

    /**
     * The pointer crossing into a device through [edge], [at] a fraction along it. [mirror] marks
     * an entry from a mirror window rather than a neighbouring screen, [touch] an entry for touch
     * strokes.
     */
    @Serializable
    data class Crossing(
        val edge: ScreenEdge,
        val at: Double,
        val mirror: Boolean = false,
        val touch: Boolean = false,
    ) {
        constructor(edge: ScreenEdge, at: Float, mirror: Boolean, touch: Boolean = false) :
            this(edge, at.toDouble(), mirror, touch)
    }

    override val types = listOf(ENTER, RELEASE, STATUS, LEAVE)

    override fun encode(message: InputMessage): ControlMessage = when (message) {
        is InputMessage.Enter -> ControlMessage(ENTER, linkJson.encodeToJsonElement(message.crossing).jsonObject)
        InputMessage.Release -> ControlMessage(RELEASE)
        is InputMessage.Status -> ControlMessage(STATUS, linkJson.encodeToJsonElement(message).jsonObject)
        is InputMessage.Leave -> ControlMessage(LEAVE, linkJson.encodeToJsonElement(message.crossing).jsonObject)
    }

    override fun decode(message: ControlMessage): InputMessage? = runCatching {
        when (message.type) {
            ENTER -> InputMessage.Enter(linkJson.decodeFromJsonElement<Crossing>(message.body))
            RELEASE -> InputMessage.Release
            STATUS -> linkJson.decodeFromJsonElement<InputMessage.Status>(message.body)
            LEAVE -> InputMessage.Leave(linkJson.decodeFromJsonElement<Crossing>(message.body))
            else -> null
        }
    }.getOrNull()
}

/** The input mode a pair of devices agrees on. */
object InputModeMessages : MessageCodec<InputModeMessages.Mode> {
    const val MODE = "input.mode"

    /** A mode chosen at [at]; [session] when it holds only for this session. */
    @Serializable
    data class Mode(val mode: InputMode, val at: Long, val session: Boolean = false)

    override val types = listOf(MODE)

    override fun encode(message: Mode): ControlMessage = ControlMessage(MODE, linkJson.encodeToJsonElement(message).jsonObject)

    override fun decode(message: ControlMessage): Mode? =
        if (message.type != MODE) null
        else runCatching { linkJson.decodeFromJsonElement<Mode>(message.body) }.getOrNull()
}
