/*
 * Stand-in for the phone OS's input injection (the accessibility service that dispatches the
 * gestures and keys a Mac sends), with its end of the link: the phone tells each Mac whether it
 * takes the pointer (input.status, as its Input feature is ready), a Mac enters (input.enter) and
 * streams InputLines on the input channel until it lets go (input.release). What the Mac that
 * entered sends is injected here: kept in [events] and written to the log.
 */
package now.getlinked.stubs.phone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputLines
import now.getlinked.input.domain.InputMessage
import now.getlinked.input.domain.InputMessages
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

class PhoneInputInjection(private val link: LinkChannel, scope: CoroutineScope, ready: Flow<Boolean>) {
    @Volatile
    private var takes = false

    private val mutableEntered = MutableStateFlow<Fingerprint?>(null)

    /** The Mac whose pointer is on this phone now. */
    val entered: StateFlow<Fingerprint?> = mutableEntered.asStateFlow()

    private val mutableEvents = MutableStateFlow<List<InputEvent>>(emptyList())

    /** The events injected so far, oldest first. */
    val events: StateFlow<List<InputEvent>> = mutableEvents.asStateFlow()

    private val registrations = listOf(
        link.handle(InputMessages) { peer, message ->
            if (!peer.isMac) return@handle
            when (message) {
                is InputMessage.Enter -> if (takes) {
                    mutableEntered.value = peer.fingerprint
                    System.err.println("input: ${peer.name} entered at ${message.crossing.edge} ${message.crossing.at}")
                }
                InputMessage.Release -> mutableEntered.compareAndSet(peer.fingerprint, null)
                is InputMessage.Status, is InputMessage.Leave -> Unit
            }
        },
        link.handle(ChannelId.Input) { peer, body ->
            if (peer.fingerprint != mutableEntered.value) return@handle
            val injected = InputLines.decode(body)
            injected.forEach { System.err.println("input: $it") }
            mutableEvents.update { it + injected }
        },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                if (peer.isMac) link.send(peer.fingerprint, InputMessages, InputMessage.Status(takes))
            }

            override fun closed(peer: LinkPeer) {
                mutableEntered.compareAndSet(peer.fingerprint, null)
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {}
        }),
    )

    init {
        // Each change is told to every Mac linked now; one that can no longer take input is let go.
        scope.launch {
            ready.collect { on ->
                takes = on
                if (!on) mutableEntered.value = null
                link.connected.value.filter { it.isMac }.forEach { link.send(it.fingerprint, InputMessages, InputMessage.Status(on)) }
            }
        }
    }

    fun close() = registrations.forEach { it.cancel() }
}
