/*
 * Maps each MacInputMessage to a ControlMessage tagged with one of four type names, and back
 * again. Enter carries its crossing as a JSON object body, Status and Back are serialized whole,
 * and Release goes out with no body. Decoding picks the branch by type name alone, and a missing
 * body or one that fails to parse gives null rather than an exception.
 */
package now.getlinked.input.domain

import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/**
 * Encodes and decodes the Mac input messages carried over the link.
 */
object MacInputMessages : MessageCodec<MacInputMessage> {

    const val ENTER = "input.macEnter"
    const val RELEASE = "input.macRelease"
    const val STATUS = "input.macStatus"
    const val BACK = "input.macBack"

    const val EDGE = "edge"
    const val KEYS = "keys"
    const val BUSY = "busy"
    const val OFF = "off"
    const val MAC_OFF = "device-off"
    const val PERMISSION = "permission"
    const val FAILED = "failed"
    const val ACCESSIBILITY = "accessibility"

    /**
     * Lists the same four names that decode recognises, one for each branch.
     */
    override val types = listOf(ENTER, RELEASE, STATUS, BACK)

    override fun encode(message: MacInputMessage) = when (message) {
        is MacInputMessage.Enter ->
            ControlMessage(ENTER, linkJson.encodeToJsonElement(
                InputMessages.Crossing.serializer(), message.crossing).jsonObject)
        // Release is a singleton with nothing to carry, so it goes out as a type name only.
        MacInputMessage.Release -> ControlMessage(RELEASE)
        is MacInputMessage.Status -> ControlMessage(STATUS, linkJson.encodeToJsonElement(
            MacInputMessage.Status.serializer(), message).jsonObject)
        is MacInputMessage.Back ->
            ControlMessage(BACK, linkJson.encodeToJsonElement(
                MacInputMessage.Back.serializer(), message).jsonObject)
    }

    override fun decode(message: ControlMessage): MacInputMessage? = when (message.type) {
        // The return null inside runCatching leaves decode at once, so an Enter without a body
        // gives null and never reaches the let.
        ENTER -> runCatching {
            linkJson.decodeFromJsonElement(InputMessages.Crossing.serializer(),
                message.body ?: return null)
        }.getOrNull()?.let { MacInputMessage.Enter(it) }
        // Any body sent along with a release is ignored.
        RELEASE -> MacInputMessage.Release
        STATUS -> runCatching {
            linkJson.decodeFromJsonElement(MacInputMessage.Status.serializer(),
                message.body ?: return null)
        }.getOrNull()
        BACK -> runCatching {
            linkJson.decodeFromJsonElement(MacInputMessage.Back.serializer(),
                message.body ?: return null)
        }.getOrNull()
        else -> null
    }
}
