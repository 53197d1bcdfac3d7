/*
 * The phone's side of calls: its live calls go to every connected Mac while calls on the Mac are
 * on, and a Mac's commands are carried out on them; the call book is served (recent calls, then
 * the contacts in parts) and a Mac's dial is placed, its result sent back under the dial's nonce.
 */
package now.getlinked.calls.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import now.getlinked.calls.domain.CallBookMessage
import now.getlinked.calls.domain.CallBookMessages
import now.getlinked.calls.domain.CallMessage
import now.getlinked.calls.domain.CallMessages
import now.getlinked.calls.ports.DeviceCalls
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/** Serves this phone's calls and call book to the linked Macs. */
class CallForwarder(
    private val link: LinkChannel,
    private val calls: DeviceCalls,
    /** Whether the calls go to the Macs (the phone's "calls on the Mac" setting). */
    private val enabled: () -> Boolean,
    private val scope: CoroutineScope,
    private val contactsPerPart: Int = 200,
) {
    private val jobs = mutableListOf<Job>()

    private val registrations: List<LinkRegistration> = listOf(
        link.handle(CallMessages) { _, message ->
            if (message is CallMessage.Command && enabled()) calls.perform(message.command)
        },
        link.handle(CallBookMessages) { peer, message ->
            when (message) {
                CallBookMessage.Sync -> if (enabled()) sendBook(peer.fingerprint)
                is CallBookMessage.Dial -> link.send(peer.fingerprint, CallBookMessages, dialed(message))
                // only ever sent from this side
                is CallBookMessage.Recents,
                is CallBookMessage.Contacts,
                is CallBookMessage.Dialed,
                -> Unit
            }
        },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                link.send(peer.fingerprint, CallMessages, state())
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh) opened(peer)
            }
        }),
    )

    /** Follows the phone's calls: each change of the live calls or of the call log reaches the connected Macs. */
    fun start() {
        jobs += scope.launch { calls.live.collect { refresh() } }
        jobs += scope.launch {
            calls.recents.drop(1).collect { recents ->
                if (enabled()) link.connected.value.forEach { link.send(it.fingerprint, CallBookMessages, CallBookMessage.Recents(recents)) }
            }
        }
    }

    /** Tells every connected Mac the live calls afresh: none while calls on the Mac are off. */
    fun refresh() {
        val state = state()
        link.connected.value.forEach { link.send(it.fingerprint, CallMessages, state) }
    }

    fun close() {
        registrations.forEach(LinkRegistration::cancel)
        jobs.forEach(Job::cancel)
    }

    private fun state() = CallMessage.State(if (enabled()) calls.live.value else emptyList())

    private fun dialed(dial: CallBookMessage.Dial): CallBookMessage.Dialed {
        val refused = if (enabled()) calls.dial(dial.number) else OFF
        return CallBookMessage.Dialed(dial.nonce, ok = refused == null, reason = refused)
    }

    /** The recent calls, then the contacts in parts; an empty book is one empty part. */
    private fun sendBook(peer: Fingerprint) {
        link.send(peer, CallBookMessages, CallBookMessage.Recents(calls.recents.value))
        val parts = calls.contacts().chunked(contactsPerPart).ifEmpty { listOf(emptyList()) }
        parts.forEachIndexed { index, part ->
            link.send(peer, CallBookMessages, CallBookMessage.Contacts(part, first = index == 0, last = index == parts.lastIndex))
        }
    }

    companion object {
        /** Why a dial is refused while calls on the Mac are off. */
        const val OFF = "off"
    }
}
