/*
 * Stand-in for the phone OS's notification shade (the JVM has none): an invite posts only while
 * the phone's notification permission stand-in allows it, and the shade holds what is posted
 * until it is cancelled or tapped (which hands the invite to the app, as the OS opens the app on
 * the notification's link). The app's alert (a Mac's ask) posts the same way and, as a full-screen
 * notice does, brings the app's window to the front.
 */
package now.getlinked.stubs.phone

import java.awt.EventQueue
import java.awt.Frame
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

    /** What the app opens for a tapped invite. */
    var opened: (InviteForMe) -> Unit = {}

    /** The user taps the notification of invite [id]: it leaves the shade and the app opens the invite. */
    fun tap(id: String) {
        val invite = held.value[id] ?: return
        cancel(id)
        opened(invite)
    }

    private val alerting = MutableStateFlow<String?>(null)
    /** The app's alert showing in the shade, if any. */
    val alert: StateFlow<String?> = alerting.asStateFlow()

    /** Posts [text] as the app's alert and brings the app's windows to the front. */
    fun alert(text: String) {
        if (canPost()) alerting.value = text
        EventQueue.invokeLater { Frame.getFrames().filter { it.isShowing }.forEach(Frame::toFront) }
    }

    fun withdrawAlert() {
        alerting.value = null
    }
}
