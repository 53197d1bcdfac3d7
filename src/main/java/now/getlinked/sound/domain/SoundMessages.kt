/*
 * The sound messages on the link: each side's state, and the changes asked of it.
 */
package now.getlinked.sound.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** A sound message. */
sealed interface SoundMessage {
    /** A phone's sound. */
    @Serializable
    data class PhoneState(
        val volumes: List<StreamVolume> = emptyList(),
        val ringMode: String = RingMode.Normal.wire,
        val silentAllowed: Boolean = true,
    ) : SoundMessage

    /** A change asked of a phone: one stream's level or mute, or the ring mode. */
    @Serializable
    data class PhoneSet(
        val stream: String? = null,
        val level: Int? = null,
        val muted: Boolean? = null,
        val ringMode: String? = null,
    ) : SoundMessage

    /** The Mac's sound. */
    @Serializable
    data class MacState(val sound: MacSound) : SoundMessage

    /** Changes asked of the Mac. */
    @Serializable
    data class MacSet(val changes: List<MacSoundChange>) : SoundMessage
}

/** Encodes sound messages as control messages and back. */
object SoundMessages : MessageCodec<SoundMessage> {
    const val PHONE_STATE = "phone.sound.state"
    const val PHONE_SET = "phone.sound.set"
    const val MAC_STATE = "mac.sound.state"
    const val MAC_SET = "mac.sound.set"

    override val types = listOf(PHONE_STATE, PHONE_SET, MAC_STATE, MAC_SET)

    override fun encode(message: SoundMessage): ControlMessage = when (message) {
        is SoundMessage.PhoneState -> ControlMessage(PHONE_STATE, linkJson.encodeToJsonElement(message).jsonObject)
        is SoundMessage.PhoneSet -> ControlMessage(PHONE_SET, linkJson.encodeToJsonElement(message).jsonObject)
        is SoundMessage.MacState -> ControlMessage(MAC_STATE, linkJson.encodeToJsonElement(message).jsonObject)
        is SoundMessage.MacSet -> ControlMessage(MAC_SET, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): SoundMessage? = runCatching {
        when (message.type) {
            PHONE_STATE -> linkJson.decodeFromJsonElement<SoundMessage.PhoneState>(message.body)
            PHONE_SET -> linkJson.decodeFromJsonElement<SoundMessage.PhoneSet>(message.body)
            MAC_STATE -> linkJson.decodeFromJsonElement<SoundMessage.MacState>(message.body)
            MAC_SET -> linkJson.decodeFromJsonElement<SoundMessage.MacSet>(message.body)
            else -> null
        }
    }.getOrNull()
}
