/*
 * Stand-in for the phone OS's notification shade (the JVM has none): an invite posts only while
 * the phone's notification permission stand-in allows it, and the shade holds what is posted
 * until it is cancelled.
 */
package now.getlinked.stubs.phone

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.devicesharing.domain.InviteForMe
import now.getlinked.devicesharing.presenters.InviteNotifier

/** The invites showing in the shade of [system], by id. */
class PhoneNotificationShade(private val system: PhoneSystem) : InviteNotifier {
    private val held = MutableStateFlow<Map<String, InviteForMe>>(emptyMap())
    val shown: StateFlow<Map<String, InviteForMe>> = held.asStateFlow()

    override fun canPost(): Boolean = system.notificationsAllowed.value

    override fun post(invite: InviteForMe) = held.update { it + (invite.id to invite) }

    override fun cancel(id: String) = held.update { it - id }
}
