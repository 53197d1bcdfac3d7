/*
 * The phone book a Mac holds for a phone, the dial in progress, and the live calls mirrored from
 * each phone: each phone's State replaces its calls, a closed session drops them, and commands
 * from the call cards go back to the phone.
 */
package now.getlinked.calls.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.calls.domain.Call
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.domain.CallMessage
import now.getlinked.calls.domain.CallMessages
import now.getlinked.calls.domain.Contact
import now.getlinked.calls.domain.LiveCall
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/** A phone's recent calls and contacts. */
data class PhoneBook(val recents: List<Call> = emptyList(), val contacts: List<Contact> = emptyList())

/** A number being dialled on [peer], matched to its answer by [nonce]. */
data class Dialing(val peer: Fingerprint, val number: String, val nonce: String, val state: State) {
    enum class State { Calling, Placed, NoPermission, Failed }
}

/** One live call of one phone. */
data class MirroredCall(val peer: Fingerprint, val call: LiveCall) {
    val id: String get() = call.id
    val ringing: Boolean get() = call.state == RINGING

    companion object {
        const val RINGING = "ringing"
    }
}

/** Mirrors the phones' live calls onto the Mac. */
class CallMirror(private val link: LinkChannel) {
    private val mutableCalls = MutableStateFlow<Map<Fingerprint, List<LiveCall>>>(emptyMap())
    private val mutableNames = MutableStateFlow<Map<Fingerprint, String>>(emptyMap())
    private val allCalls = MutableStateFlow<List<MirroredCall>>(emptyList())

    /** Every phone's live calls. */
    val calls: StateFlow<List<MirroredCall>> = allCalls.asStateFlow()

    /** Each phone's Bluetooth name, for answering here. */
    val bluetoothNames: StateFlow<Map<Fingerprint, String>> = mutableNames.asStateFlow()

    private val registrations: List<LinkRegistration> = listOf(
        link.handle(CallMessages) { peer, message ->
            if (message !is CallMessage.State) return@handle
            set(peer.fingerprint, message.calls)
            message.bluetoothName?.let { name -> mutableNames.update { it + (peer.fingerprint to name) } }
        },
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) = set(peer.fingerprint, emptyList())

            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh) closed(peer)
            }
        }),
    )

    /** Sends [command] for one of [peer]'s calls; false when it could not be sent. */
    fun perform(peer: Fingerprint, command: CallCommand): Boolean =
        mutableCalls.value[peer].orEmpty().any { it.id == command.id } &&
            link.send(peer, CallMessages, CallMessage.Command(command))

    fun answer(peer: Fingerprint, id: String): Boolean = perform(peer, CallCommand.Answer(id))

    fun close() = registrations.forEach(LinkRegistration::cancel)

    private fun set(peer: Fingerprint, calls: List<LiveCall>) {
        mutableCalls.update { if (calls.isEmpty()) it - peer else it + (peer to calls) }
        allCalls.value = mutableCalls.value.flatMap { (phone, list) -> list.map { MirroredCall(phone, it) } }
    }
}
