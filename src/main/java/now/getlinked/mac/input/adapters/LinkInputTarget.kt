/*
 * Drives linked devices that take input (phones, tablets, TVs) as an InputTarget over the link.
 * Each device tells whether it is on the pointer with an input status; a device hands the pointer
 * back with a leave, and a closed session drops its status and reports the device as lost. Callers
 * check ready, then call enter with a crossing, stream events with send and finish with release.
 * Events go as InputLines bodies on the input channel, at most EVENTS_PER_BODY events a body.
 */
package now.getlinked.mac.input.adapters

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputLines
import now.getlinked.input.domain.InputMessage
import now.getlinked.input.domain.InputMessages
import now.getlinked.input.ports.InputTarget
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/** Sends crossings and input events to linked devices and tracks whether each is on the pointer. */
class LinkInputTarget(
    private val link: LinkChannel,
) : InputTarget {
    override var listener: InputTarget.Listener? = null

    private val mutableStatuses = MutableStateFlow<Map<String, InputMessage.Status>>(emptyMap())

    /** Each device's last status, keyed by fingerprint; removed when its session closes. */
    val statuses: StateFlow<Map<String, InputMessage.Status>> = mutableStatuses.asStateFlow()

    private val registrations = listOf(
        link.handle(InputMessages) { peer, message ->
            // Another Mac answers through its own Mac input messages.
            if (peer.isMac) return@handle
            val device = peer.fingerprint.value
            when (message) {
                is InputMessage.Status -> {
                    mutableStatuses.value = mutableStatuses.value + (device to message)
                    // Off the pointer means: stop feeding it.
                    if (!message.pointer) listener?.lost(device)
                }
                // The position is clamped to the edge, so 1.2 becomes 1.0.
                is InputMessage.Leave -> listener?.left(device, message.crossing.copy(at = message.crossing.at.coerceIn(0.0, 1.0)))
                is InputMessage.Enter, InputMessage.Release -> Unit
            }
        },
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) {
                mutableStatuses.value = mutableStatuses.value - peer.fingerprint.value
                listener?.lost(peer.fingerprint.value)
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {}
        }),
    )

    /** Linked, not a Mac, and on the pointer by its own last status. */
    override fun ready(device: String): Boolean =
        link.connected.value.any { it.fingerprint.value == device && !it.isMac } &&
            statuses.value[device]?.pointer == true

    override fun enter(device: String, crossing: InputMessages.Crossing): Boolean =
        ready(device) && link.send(Fingerprint(device), InputMessages, InputMessage.Enter(crossing))

    override fun send(device: String, events: List<InputEvent>): Boolean {
        val fingerprint = Fingerprint(device)
        // Stops at the first batch that fails; an empty list sends nothing and succeeds.
        return events.chunked(EVENTS_PER_BODY).all { batch ->
            link.send(fingerprint, ChannelId.Input, InputLines.encode(batch))
        }
    }

    override fun release(device: String) {
        link.send(Fingerprint(device), InputMessages, InputMessage.Release)
    }

    fun close() = registrations.forEach { it.cancel() }

    private companion object {
        const val EVENTS_PER_BODY = 256
    }
}
