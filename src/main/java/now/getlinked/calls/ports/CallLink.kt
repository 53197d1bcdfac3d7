/*
 * The calls the call cards show and what they can do with them.
 */
package now.getlinked.calls.ports

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import now.getlinked.calls.application.MirroredCall
import now.getlinked.calls.domain.CallCommand
import now.getlinked.link.domain.Fingerprint

/** Live calls and the commands for them. An implementation overrides [perform] or [answer]. */
interface CallLink {
    val calls: StateFlow<List<MirroredCall>>

    /** Each phone's Bluetooth name. */
    val bluetoothNames: StateFlow<Map<Fingerprint, String>> get() = MutableStateFlow(emptyMap())

    fun perform(peer: Fingerprint, command: CallCommand): Boolean =
        command is CallCommand.Answer && answer(peer, command.id)

    fun answer(peer: Fingerprint, id: String): Boolean = perform(peer, CallCommand.Answer(id))
}
