/*
 * Translates between the cameras feature's RemoteCameraMessage values and the link's
 * ControlMessage envelope, keyed by the "cameras.*" type strings. Variants without fields travel
 * as the type alone; the rest carry their JSON body. A body that fails to decode gives null.
 */
package now.getlinked.remotecamera.domain

import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** Codec of the `cameras` feature's protocol. */
object RemoteCameraMessages : MessageCodec<RemoteCameraMessage> {
    const val FEATURE = "cameras"

    const val LISTING = "cameras.listing"
    const val INFO = "cameras.info"
    const val START = "cameras.start"
    const val UPDATE = "cameras.update"
    const val STOP = "cameras.stop"
    const val TALK = "cameras.talk"
    const val SIGNAL = "cameras.signal"
    const val STATE = "cameras.state"
    const val PIN_ASK = "cameras.pinAsk"
    const val PIN = "cameras.pin"
    const val PIN_RESULT = "cameras.pinResult"
    const val FORGET = "cameras.forget"

    override val types: List<String> = listOf(
        LISTING, INFO, START, UPDATE, STOP, TALK, SIGNAL, STATE, PIN_ASK, PIN, PIN_RESULT, FORGET,
    )

    override fun encode(message: RemoteCameraMessage): ControlMessage = when (message) {
        RemoteCameraMessage.Listing -> ControlMessage(LISTING)
        RemoteCameraMessage.Stop -> ControlMessage(STOP)
        RemoteCameraMessage.Forget -> ControlMessage(FORGET)
        is RemoteCameraMessage.Info -> ControlMessage(INFO, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteCameraMessage.Start -> ControlMessage(START, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteCameraMessage.Update -> ControlMessage(UPDATE, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteCameraMessage.Talk -> ControlMessage(TALK, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteCameraMessage.Signal -> ControlMessage(SIGNAL, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteCameraMessage.State -> ControlMessage(STATE, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteCameraMessage.PinAsk -> ControlMessage(PIN_ASK, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteCameraMessage.Pin -> ControlMessage(PIN, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteCameraMessage.PinResult -> ControlMessage(PIN_RESULT, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): RemoteCameraMessage? = when (message.type) {
        LISTING -> RemoteCameraMessage.Listing
        STOP -> RemoteCameraMessage.Stop
        FORGET -> RemoteCameraMessage.Forget
        INFO -> runCatching { linkJson.decodeFromJsonElement<RemoteCameraMessage.Info>(message.body) }.getOrNull()
        START -> runCatching { linkJson.decodeFromJsonElement<RemoteCameraMessage.Start>(message.body) }.getOrNull()
        UPDATE -> runCatching { linkJson.decodeFromJsonElement<RemoteCameraMessage.Update>(message.body) }.getOrNull()
        TALK -> runCatching { linkJson.decodeFromJsonElement<RemoteCameraMessage.Talk>(message.body) }.getOrNull()
        SIGNAL -> runCatching { linkJson.decodeFromJsonElement<RemoteCameraMessage.Signal>(message.body) }.getOrNull()
        STATE -> runCatching { linkJson.decodeFromJsonElement<RemoteCameraMessage.State>(message.body) }.getOrNull()
        PIN_ASK -> runCatching { linkJson.decodeFromJsonElement<RemoteCameraMessage.PinAsk>(message.body) }.getOrNull()
        PIN -> runCatching { linkJson.decodeFromJsonElement<RemoteCameraMessage.Pin>(message.body) }.getOrNull()
        PIN_RESULT -> runCatching { linkJson.decodeFromJsonElement<RemoteCameraMessage.PinResult>(message.body) }.getOrNull()
        else -> null
    }
}
