/*
 * The find messages on the link: ring, stop, and the rung device's state report.
 */
package now.getlinked.find.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** A find message. */
sealed interface FindMessage {
    /** Ring as [id]. */
    @Serializable
    data class Ring(val id: String) : FindMessage

    /** Stop ring [id]. */
    @Serializable
    data class Stop(val id: String) : FindMessage

    /** How ring [id] stands on the rung device; [stopped] is a [RingStop] wire, or null while ringing. */
    @Serializable
    data class State(val id: String, val stopped: String? = null, val torch: Boolean = false, val at: Long = 0) : FindMessage
}

/** Encodes find messages as control messages and back. */
object FindMessages : MessageCodec<FindMessage> {
    const val RING = "find.ring"
    const val STOP = "find.stop"
    const val STATE = "find.state"

    override val types = listOf(RING, STOP, STATE)

    override fun encode(message: FindMessage): ControlMessage = when (message) {
        is FindMessage.Ring -> ControlMessage(RING, linkJson.encodeToJsonElement(message).jsonObject)
        is FindMessage.Stop -> ControlMessage(STOP, linkJson.encodeToJsonElement(message).jsonObject)
        is FindMessage.State -> ControlMessage(STATE, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): FindMessage? = runCatching {
        when (message.type) {
            RING -> linkJson.decodeFromJsonElement<FindMessage.Ring>(message.body)
            STOP -> linkJson.decodeFromJsonElement<FindMessage.Stop>(message.body)
            STATE -> linkJson.decodeFromJsonElement<FindMessage.State>(message.body)
            else -> null
        }
    }.getOrNull()

    /** The state message for [report]. */
    fun state(report: RingReport): FindMessage.State =
        FindMessage.State(report.id, report.stopped?.wire, report.torch, report.atMs)

    /** The report a state message carries; null when its stop reason is unknown. */
    fun reportOf(state: FindMessage.State): RingReport? {
        val stopped = state.stopped?.let { RingStop.of(it) ?: return null }
        return RingReport(state.id, stopped, state.torch, state.at)
    }
}
