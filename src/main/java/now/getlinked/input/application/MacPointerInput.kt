/*
 * Receives pointer-input bodies on ChannelId.PointerInput in the background and decodes them with
 * InputLines. It then passes the events to one PointerTarget. The registration stays active until
 * close cancels it.
 */
package now.getlinked.input.application

import now.getlinked.input.domain.InputLines
import now.getlinked.input.ports.PointerTarget
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.ports.LinkChannel

/**
 * Mac side: hands incoming pointer events to the first target that accepts the sending peer.
 */
class MacPointerInput(
    link: LinkChannel,
    private val targets: List<PointerTarget>,
) {
    private val registration = link.handleInBackground(ChannelId.PointerInput) { peer, body ->
        val events = InputLines.decode(body)
        if (events.isEmpty()) return@handleInBackground
        // Targets are tried in list order. If no target accepts the peer, the events are dropped.
        targets.firstOrNull { it.accepts(peer.fingerprint) }?.inject(peer.fingerprint, events)
    }

    fun close() = registration.cancel()
}
