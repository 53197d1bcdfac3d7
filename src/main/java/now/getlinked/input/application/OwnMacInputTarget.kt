/*
 * Drives connected Mac peers as an InputTarget over the link. Incoming MacInputMessages from Macs
 * update a status map keyed by fingerprint. They also tell the listener when a Mac hands the
 * pointer back or stops accepting input, and a closed session removes that status and reports the
 * Mac as lost. Callers check ready, then call enter with a crossing, stream events with send and
 * finish with release. Key events are converted to their Mac form, and events are batched into
 * bodies of at most EVENTS_PER_BODY events each.
 */
package now.getlinked.input.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputLines
import now.getlinked.input.domain.InputMessages
import now.getlinked.input.domain.MacInputMessage
import now.getlinked.input.domain.MacInputMessages
import now.getlinked.input.ports.InputTarget
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/** Sends crossings and input events to a connected Mac over the link and tracks each Mac's status. */
class OwnMacInputTarget(
    private val link: LinkChannel,
) : InputTarget {
    override var listener: InputTarget.Listener? = null

    /**
     * Each new Status replaces the entry for its Mac, and the entry is removed when that session
     * closes.
     */
    private val mutableStatuses = MutableStateFlow<Map<String, MacInputMessage.Status>>(emptyMap())
    val statuses: StateFlow<Map<String, MacInputMessage.Status>> = mutableStatuses.asStateFlow()

    private val registrations = listOf(
        link.handle(MacInputMessages) { peer, message ->
            if (!peer.isMac) return@handle
            val mac = peer.fingerprint.value

            when (message) {
                is MacInputMessage.Status -> {
                    mutableStatuses.value = mutableStatuses.value + (mac to message)
                    // Not accepting any more means: stop feeding it.
                    if (!message.accepts) listener?.lost(mac)
                }

                is MacInputMessage.Back -> {
                    // Only a return across an edge with a position hands the pointer back;
                    // anything else drops the Mac.
                    val edge = message.edge
                    val at = message.at
                    if (message.reason == "edge" && edge != null && at != null) {
                        // The position is clamped to the range 0 to 1, so 1.2 becomes 1.0 and -0.1
                        // becomes 0.0.
                        listener?.left(mac, InputMessages.Crossing(edge, at.coerceIn(0.0, 1.0)))
                    } else {
                        listener?.lost(mac)
                    }
                }

                is MacInputMessage.Enter, MacInputMessage.Release -> Unit
            }
        },
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) {
                mutableStatuses.value = mutableStatuses.value - peer.fingerprint.value
                listener?.lost(peer.fingerprint.value)
            }

            // Session moves leave the status map unchanged.
            override fun moved(peer: LinkPeer, move: SessionMove) {}
        }),
    )

    override fun ready(device: String): Boolean {
        val onTheNetwork = link.connected.value.any { it.fingerprint.value == device && it.isMac }
        if (!onTheNetwork) return false
        // The Mac must also have reported that it accepts input.
        return statuses.value[device]?.accepts == true
    }

    /**
     * The crossing is rebuilt from its edge and position before sending. The result is false when
     * the Mac is not ready or the send reports failure.
     */
    override fun enter(device: String, crossing: InputMessages.Crossing): Boolean =
        ready(device) && link.send(
            Fingerprint(device),
            MacInputMessages,
            MacInputMessage.Enter(InputMessages.Crossing(edge = crossing.edge, at = crossing.at)),
        )

    override fun send(device: String, events: List<InputEvent>): Boolean {
        val fingerprint = Fingerprint(device)
        // all stops at the first batch that fails, and later batches are not sent. For example,
        // 600 events make batches of 256, 256 and 88. An empty list sends nothing and returns
        // true.
        return events.map(::asMac).chunked(EVENTS_PER_BODY).all { batch ->
            val body = InputLines.encode(batch)
            // Bodies above this size are refused rather than sent.
            body.size <= 1_048_575 && link.send(fingerprint, ChannelId.PointerInput, body)
        }
    }

    override fun release(device: String) {
        link.send(Fingerprint(device), MacInputMessages, MacInputMessage.Release)
    }

    fun close() = registrations.forEach { it.cancel() }

    private companion object {
        const val EVENTS_PER_BODY = 256

        fun asMac(event: InputEvent): InputEvent = when (event) {
            // Keys carry a Mac keystroke when one is known; otherwise the event passes through unchanged.
            is InputEvent.Key -> event.mac ?: event
            else -> event
        }
    }
}
