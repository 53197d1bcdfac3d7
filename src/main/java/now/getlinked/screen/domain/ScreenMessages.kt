/*
 * Converts screen-session messages to and from ControlMessage, keyed by a type string. Messages
 * with fields travel as a JSON body built by linkJson, while field-less objects carry only their
 * type. decode returns null for an unknown type, or for a Start, Started or Rate body that fails
 * to parse. Stopped and Refused instead fall back to default instances.
 */
package now.getlinked.screen.domain

import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/**
 * The control messages that manage a screen session.
 */
object ScreenMessages : MessageCodec<ScreenMessage> {
    /**
     * FEATURE and TAKES are not in types, so decode does not recognize them as messages.
     */
    const val FEATURE = "screen"
    const val TAKES = "screen.take"

    const val START = "screen.start"
    const val STARTED = "screen.started"
    const val STOPPED = "screen.stopped"
    const val STOP = "screen.stop"
    const val OFFER = "screen.offer"
    const val REFUSED = "screen.refused"
    const val WAITING = "screen.waiting"
    const val RATE = "screen.rate"
    const val KEYFRAME = "screen.keyframe"

    // Why a request was refused.
    const val REFUSED_NOT_INCLUDED = "not-included"
    const val REFUSED_NOT_ALLOWED = "not-allowed"
    const val REFUSED_BUSY = "busy"

    // Why a session stopped.
    const val REASON_USER = "user"
    /**
     * Shares the string "busy" with REFUSED_BUSY; only the message it arrives in, a stop or a
     * refusal, tells them apart.
     */
    const val REASON_BUSY = "busy"
    const val REASON_FAILED = "failed"
    const val REASON_DISCONNECTED = "disconnected"
    const val REASON_WATCHER = "watcher"
    const val REASON_DECLINED = "declined"

    /**
     * Lists every type that decode matches; a new message needs its constant here and branches in
     * both encode and decode.
     */
    override val types = listOf(START, STARTED, STOPPED, STOP, OFFER, REFUSED, WAITING, RATE, KEYFRAME)

    override fun encode(message: ScreenMessage) = when (message) {
        is ScreenMessage.Start -> ControlMessage(START, linkJson.encodeToJsonElement(ScreenMessage.Start.serializer(), message).jsonObject)
        is ScreenMessage.Started -> ControlMessage(STARTED, linkJson.encodeToJsonElement(ScreenMessage.Started.serializer(), message).jsonObject)
        is ScreenMessage.Stopped -> ControlMessage(STOPPED, linkJson.encodeToJsonElement(ScreenMessage.Stopped.serializer(), message).jsonObject)
        // Stop, Offer, Waiting and KeyFrame have no fields, so no body is built.
        ScreenMessage.Stop -> ControlMessage(STOP)
        ScreenMessage.Offer -> ControlMessage(OFFER)
        is ScreenMessage.Refused -> ControlMessage(REFUSED, linkJson.encodeToJsonElement(ScreenMessage.Refused.serializer(), message).jsonObject)
        ScreenMessage.Waiting -> ControlMessage(WAITING)
        is ScreenMessage.Rate -> ControlMessage(RATE, linkJson.encodeToJsonElement(ScreenMessage.Rate.serializer(), message).jsonObject)
        ScreenMessage.KeyFrame -> ControlMessage(KEYFRAME)
    }

    override fun decode(message: ControlMessage): ScreenMessage? = when (message.type) {
        // runCatching turns a body that fails to parse into null, the same result as an unknown
        // type.
        START -> runCatching { linkJson.decodeFromJsonElement(ScreenMessage.Start.serializer(), message.body) }.getOrNull()
        STARTED -> runCatching { linkJson.decodeFromJsonElement(ScreenMessage.Started.serializer(), message.body) }.getOrNull()
        // A stop with a missing or malformed body still decodes, as Stopped() with its defaults,
        // so it is never lost.
        STOPPED -> runCatching { linkJson.decodeFromJsonElement(ScreenMessage.Stopped.serializer(), message.body) }.getOrNull() ?: ScreenMessage.Stopped()
        STOP -> ScreenMessage.Stop
        OFFER -> ScreenMessage.Offer
        // Refused likewise falls back to Refused() when its body cannot be read.
        REFUSED -> runCatching { linkJson.decodeFromJsonElement(ScreenMessage.Refused.serializer(), message.body) }.getOrNull() ?: ScreenMessage.Refused()
        WAITING -> ScreenMessage.Waiting
        RATE -> runCatching { linkJson.decodeFromJsonElement(ScreenMessage.Rate.serializer(), message.body) }.getOrNull()
        KEYFRAME -> ScreenMessage.KeyFrame
        else -> null
    }
}
