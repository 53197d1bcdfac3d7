/*
 * Converts Signal values to and from ControlMessage envelopes by pairing each Signal subtype with
 * a fixed type string and a JSON object body built with linkJson. Encoding picks the type string
 * from the subtype. Decoding picks the serializer from the type string and returns null instead of
 * throwing.
 */
package now.getlinked.link.domain

import kotlinx.serialization.json.jsonObject

internal object RtcMessages : MessageCodec<Signal> {
    const val OFFER = "rtc.offer"
    const val ANSWER = "rtc.answer"
    const val CANDIDATES = "rtc.candidates"
    const val BYE = "rtc.bye"
    const val CALL = "rtc.call"

    const val RESTART = "rtc.restart"

    const val RESTARTED = "rtc.restarted"

    override val types = listOf(OFFER, ANSWER, CANDIDATES, BYE)

    /**
     * The when has no else branch, so every Signal subtype needs a case here, and adding a subtype
     * without one fails to compile.
     */
    override fun encode(message: Signal): ControlMessage = when (message) {
        is Signal.Offer -> ControlMessage(OFFER, linkJson.encodeToJsonElement(Signal.Offer.serializer(), message).jsonObject)
        is Signal.Answer -> ControlMessage(ANSWER, linkJson.encodeToJsonElement(Signal.Answer.serializer(), message).jsonObject)
        is Signal.Candidates -> ControlMessage(CANDIDATES, linkJson.encodeToJsonElement(Signal.Candidates.serializer(), message).jsonObject)
        is Signal.Bye -> ControlMessage(BYE, linkJson.encodeToJsonElement(Signal.Bye.serializer(), message).jsonObject)
        is Signal.Call -> ControlMessage(CALL, linkJson.encodeToJsonElement(Signal.Call.serializer(), message).jsonObject)
        is Signal.Restart -> ControlMessage(RESTART, linkJson.encodeToJsonElement(Signal.Restart.serializer(), message).jsonObject)
        is Signal.Restarted -> ControlMessage(RESTARTED, linkJson.encodeToJsonElement(Signal.Restarted.serializer(), message).jsonObject)
    }

    /**
     * An unrecognized type string gives null, and runCatching turns a body that fails to
     * deserialize into null too, so callers get null for any message this codec cannot read.
     */
    override fun decode(message: ControlMessage): Signal? = when (message.type) {
        OFFER -> runCatching { linkJson.decodeFromJsonElement(Signal.Offer.serializer(), message.body) }.getOrNull()
        ANSWER -> runCatching { linkJson.decodeFromJsonElement(Signal.Answer.serializer(), message.body) }.getOrNull()
        CANDIDATES -> runCatching { linkJson.decodeFromJsonElement(Signal.Candidates.serializer(), message.body) }.getOrNull()
        BYE -> runCatching { linkJson.decodeFromJsonElement(Signal.Bye.serializer(), message.body) }.getOrNull()
        CALL -> runCatching { linkJson.decodeFromJsonElement(Signal.Call.serializer(), message.body) }.getOrNull()
        RESTART -> runCatching { linkJson.decodeFromJsonElement(Signal.Restart.serializer(), message.body) }.getOrNull()
        RESTARTED -> runCatching { linkJson.decodeFromJsonElement(Signal.Restarted.serializer(), message.body) }.getOrNull()
        else -> null
    }
}
