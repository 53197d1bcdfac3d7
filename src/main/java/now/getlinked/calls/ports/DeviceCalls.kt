/*
 * The phone's own calls, as its OS holds them: the live calls, the call log and the contacts, and
 * what a Mac may ask of them (answer, decline, hang up, mute, dial).
 */
package now.getlinked.calls.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.calls.domain.Call
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.domain.Contact
import now.getlinked.calls.domain.LiveCall

/** This phone's calls. */
interface DeviceCalls {
    /** The live calls now. */
    val live: StateFlow<List<LiveCall>>

    /** The call log, in any order. */
    val recents: StateFlow<List<Call>>

    fun contacts(): List<Contact>

    /** Carries out [command]; false when its call is gone or the command does not fit it. */
    fun perform(command: CallCommand): Boolean

    /** Places a call to [number]: null once placed, else why not (such as "no-permission"). */
    fun dial(number: String): String?
}
