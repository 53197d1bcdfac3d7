/*
 * The battery message on the link: one state report, or no reading.
 */
package now.getlinked.battery.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** A battery message. */
sealed interface BatteryMessage {
    /** The sender's battery; no [level] means it has no reading. */
    @Serializable
    data class State(val level: Int? = null, val charging: Boolean = false) : BatteryMessage
}

/** Encodes battery messages as control messages and back. */
object BatteryMessages : MessageCodec<BatteryMessage> {
    const val STATE = "battery.state"

    override val types = listOf(STATE)

    override fun encode(message: BatteryMessage): ControlMessage = when (message) {
        is BatteryMessage.State -> ControlMessage(STATE, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): BatteryMessage? =
        if (message.type != STATE) null
        else runCatching { linkJson.decodeFromJsonElement<BatteryMessage.State>(message.body) }.getOrNull()

    fun state(battery: Battery?): BatteryMessage.State =
        BatteryMessage.State(battery?.level, battery?.charging ?: false)

    /** The reading a state carries; null without one, and levels outside 0..100 are clamped. */
    fun batteryOf(state: BatteryMessage.State): Battery? =
        state.level?.let { Battery(it.coerceIn(0, 100), state.charging) }
}
