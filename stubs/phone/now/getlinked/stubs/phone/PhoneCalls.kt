/*
 * Stand-in for the phone OS's telephony (Android's InCallService and TelecomManager, its call log
 * and contacts), where there is no phone: a call rings in ([ring]) and is answered, declined, muted
 * or hung up as asked, a dial places an outgoing call, and each call that ends goes into the log.
 */
package now.getlinked.stubs.phone

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.calls.domain.Call
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.domain.Contact
import now.getlinked.calls.domain.LiveCall
import now.getlinked.calls.ports.DeviceCalls

class PhoneCalls(private val clock: () -> Long = System::currentTimeMillis) : DeviceCalls {
    private val held = MutableStateFlow<List<LiveCall>>(emptyList())
    private val log = MutableStateFlow<List<Call>>(emptyList())
    private val ids = AtomicLong()

    override val live: StateFlow<List<LiveCall>> = held.asStateFlow()
    override val recents: StateFlow<List<Call>> = log.asStateFlow()

    /** The contacts saved on the phone. */
    @Volatile
    var saved: List<Contact> = emptyList()

    override fun contacts(): List<Contact> = saved

    /** A call from [number] rings; its id is returned. */
    fun ring(number: String, name: String? = null): String =
        add(LiveCall("c${ids.incrementAndGet()}", number, name ?: nameOf(number), RINGING, incoming = true))

    override fun perform(command: CallCommand): Boolean {
        val call = held.value.firstOrNull { it.id == command.id } ?: return false
        val ringing = call.state == RINGING
        when (command) {
            is CallCommand.Answer -> if (ringing) replace(call.copy(state = ACTIVE, since = clock())) else return false
            is CallCommand.Decline -> if (ringing) end(call, "missed") else return false
            is CallCommand.HangUp -> end(call, if (call.incoming) "incoming" else "outgoing")
            is CallCommand.Mute -> if (!ringing) replace(call.copy(muted = command.muted)) else return false
        }
        return true
    }

    override fun dial(number: String): String? {
        add(LiveCall("c${ids.incrementAndGet()}", number, nameOf(number), DIALING, incoming = false, since = clock()))
        return null
    }

    private fun nameOf(number: String): String? = saved.firstOrNull { number in it.numbers }?.name

    private fun add(call: LiveCall): String {
        held.update { it + call }
        return call.id
    }

    private fun replace(call: LiveCall) = held.update { calls -> calls.map { if (it.id == call.id) call else it } }

    private fun end(call: LiveCall, type: String) {
        val now = clock()
        held.update { calls -> calls.filter { it.id != call.id } }
        log.update { it + Call(call.number.orEmpty(), call.name, call.since ?: now, call.since?.let { (now - it) / 1000 } ?: 0, type) }
    }

    companion object {
        const val RINGING = "ringing"
        const val DIALING = "dialing"
        const val ACTIVE = "active"
    }
}
