/*
 * Keeps a copy of each linked phone's recent calls and contacts, built from messages received over
 * the link, and sends dial requests whose results are matched by a nonce. Session events drive
 * syncing. A ready peer that offers call history gets a Sync request, and its replies reach the
 * message handler, which updates the books flow. Contact lists arrive in parts that are buffered
 * per peer until the last part. Dial results update only the latest dial, and a closed session
 * fails a dial still calling. close cancels the session and message registrations and ends the
 * access registration.
 */
package now.getlinked.calls.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.access.application.MacFeatureAccess
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.calls.application.Dialing.State
import now.getlinked.calls.domain.CallBookMessage
import now.getlinked.calls.domain.CallBookMessages
import now.getlinked.calls.domain.Contact
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * Mirrors the recent calls and contacts of linked phones and dials
 * numbers on their behalf.
 */
class CallBookMirror(
    private val link: LinkChannel,
    /** Optional gate for the calls feature. */
    private val access: MacFeatureAccess? = null,
    private val ready: (Fingerprint) -> Boolean,
    private val nonce: () -> String,
) {
    /**
     * Maps each phone's fingerprint to its mirrored book. Entries are replaced whole through
     * updateBook or removed by forget.
     */
    private val _books = MutableStateFlow<Map<Fingerprint, PhoneBook>>(emptyMap())

    val books: StateFlow<Map<Fingerprint, PhoneBook>> = _books.asStateFlow()

    /**
     * Holds only the most recent dial. A new dial overwrites it, so a reply carrying an older
     * nonce no longer matches.
     */
    private val _dialing = MutableStateFlow<Dialing?>(null)

    /** the state of the latest dial request */
    val dialing: StateFlow<Dialing?> = _dialing.asStateFlow()

    /**
     * Contact parts received so far for each phone. An entry lasts from a first part until the
     * last part, a session close or forget.
     */
    private val arriving = mutableMapOf<Fingerprint, MutableList<Contact>>()

    private val registrations: List<LinkRegistration>

    private val allowed: (() -> Unit)?

    init {
        registrations = listOfNotNull(
            link.observeSessions(object : SessionListener {
                override fun opened(peer: LinkPeer) {
                    // Peers that are not ready are not synced here; the access listener's allowed
                    // callback can sync them later.
                    if (!ready(peer.fingerprint)) return

                    if (peer.offers("call-history")) {
                        access?.background(peer.fingerprint, DeviceFeature.Calls)
                        sync(peer.fingerprint)
                    }
                }

                override fun closed(peer: LinkPeer) {
                    arriving.remove(peer.fingerprint)
                    // Only a dial still Calling for this peer becomes Failed; a dial already
                    // Placed or refused keeps its state.
                    _dialing.update { current ->
                        if (current?.peer == peer.fingerprint && current.state == State.Calling) {
                            current.copy(state = State.Failed)
                        } else {
                            current
                        }
                    }
                }

                override fun moved(peer: LinkPeer, move: SessionMove) {
                    // a fresh session restarts the mirror for this peer
                    if (move.fresh) {
                        // Calling closed first drops half-received contacts and fails a pending
                        // dial, and then opened syncs again.
                        closed(peer)
                        opened(peer)
                    }
                }
            }),
            link.handle(CallBookMessages) { peer, message ->
                when (message) {
                    is CallBookMessage.Recents ->
                        updateBook(peer.fingerprint) {
                            // Newest calls come first: timestamps 5, 9, 7 become 9, 7, 5.
                            it.copy(recents = message.calls.sortedByDescending { call -> call.timestamp })
                        }

                    is CallBookMessage.Contacts -> contacts(peer.fingerprint, message)

                    is CallBookMessage.Dialed -> dialed(peer.fingerprint, message)

                    // only ever sent from this side
                    CallBookMessage.Sync,
                    is CallBookMessage.Dial,
                    -> Unit
                }
            },
        )

        allowed = access?.register(
            DeviceFeature.Calls,
            object : MacFeatureAccess.Listener {
                override fun allowed(peer: Fingerprint) = sync(peer)
            },
        )
    }

    private fun contacts(peer: Fingerprint, part: CallBookMessage.Contacts) {
        // A first part starts a new buffer and discards any unfinished one. A later part with no
        // buffer, for example after a close, is dropped.
        val parts = if (part.first) {
            mutableListOf<Contact>().also { arriving[peer] = it }
        } else {
            arriving[peer] ?: return
        }

        parts.addAll(part.contacts)

        // Contacts are replaced only when the last part arrives, sorted by name. A single message
        // marked both first and last is a complete list.
        if (part.last) {
            arriving.remove(peer)
            updateBook(peer) { it.copy(contacts = parts.sortedBy { contact -> contact.name }) }
        }
    }

    private fun dialed(peer: Fingerprint, dialed: CallBookMessage.Dialed) {
        val state = when {
            dialed.ok -> State.Placed
            // Every other failure reason becomes Failed.
            dialed.reason == "no-permission" -> State.NoPermission
            else -> State.Failed
        }

        // A result whose peer or nonce differs from the current dial, or that arrives after
        // clearDialing, changes nothing.
        _dialing.update { current ->
            if (current?.peer == peer && current.nonce == dialed.nonce) {
                current.copy(state = state)
            } else {
                current
            }
        }
    }

    fun sync(peer: Fingerprint) {
        link.send(peer, CallBookMessages, CallBookMessage.Sync)
    }

    /**
     * Dials a number on the phone's behalf. The nonce is how the result frame
     * finds the dialing it answers.
     */
    fun dial(peer: Fingerprint, number: String): Boolean {
        val cleaned = number.trim()
        // A blank number such as "  " sends nothing and leaves dialing unchanged.
        if (cleaned.isEmpty()) return false

        access?.tried(peer, DeviceFeature.Calls)

        val token = nonce()
        // The dial is recorded before it is sent, so a result that comes back at once finds it.
        _dialing.value = Dialing(peer, cleaned, token, State.Calling)
        val sent = link.send(
            peer,
            CallBookMessages,
            CallBookMessage.Dial(cleaned, token),
        )

        // A dial that could not be sent shows Failed at once.
        if (!sent) _dialing.value = Dialing(peer, cleaned, token, State.Failed)

        return sent
    }

    fun clearDialing() {
        _dialing.value = null
    }

    fun forget(peer: Fingerprint) {
        arriving.remove(peer)
        _books.update { it - peer }
    }

    fun close() {
        registrations.forEach(LinkRegistration::cancel)
        // allowed is the value returned by register, and invoking it ends the access registration.
        allowed?.invoke()
    }

    private fun updateBook(peer: Fingerprint, change: (PhoneBook) -> PhoneBook) {
        // A phone with no book yet starts from an empty PhoneBook.
        _books.update { current ->
            current + (peer to change(current[peer] ?: PhoneBook()))
        }
    }
}
