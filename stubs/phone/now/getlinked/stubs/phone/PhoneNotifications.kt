/*
 * Stand-in for the phone OS's notification listener (Android's NotificationListenerService), where
 * there is no phone: apps post and cancel notifications here ([post], [cancel]); the listener hears
 * them only while the user has turned notification access on, as on the phone. Dismissing one for a
 * peer takes it away; an action pressed for a peer is kept in [pressed] and logged (no app here to run it).
 */
package now.getlinked.stubs.phone

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.ports.NotificationActions
import now.getlinked.notifications.ports.NotificationSource

class PhoneNotifications(private val access: StateFlow<Boolean>) : NotificationSource, NotificationActions {
    /** What the listener hears: a notification posted or updated, or a key taken away. */
    sealed interface Change {
        data class Posted(val notification: DeviceNotification) : Change

        data class Removed(val key: String) : Change
    }

    private val shown = LinkedHashMap<String, DeviceNotification>()
    private val heard = MutableSharedFlow<Change>(extraBufferCapacity = 64)

    /** The changes the listener hears while access is on. */
    val changes: SharedFlow<Change> = heard

    /** Each action pressed for a peer: the key, the action's index and the reply typed. */
    val pressed = mutableListOf<Triple<String, Int, String?>>()

    /** An app posts (or updates) [notification]. */
    fun post(notification: DeviceNotification) {
        synchronized(shown) { shown[notification.item.key] = notification }
        if (access.value) heard.tryEmit(Change.Posted(notification))
    }

    /** The notification [key] goes away. */
    fun cancel(key: String) {
        val gone = synchronized(shown) { shown.remove(key) } ?: return
        if (access.value) heard.tryEmit(Change.Removed(gone.item.key))
    }

    override fun active(): List<DeviceNotification> = if (access.value) synchronized(shown) { shown.values.toList() } else emptyList()

    override fun dismiss(key: String) = cancel(key)

    override fun perform(key: String, index: Int, text: String?) {
        synchronized(pressed) { pressed += Triple(key, index, text) }
        System.err.println("notification: $key action $index" + (text?.let { " reply \"$it\"" } ?: ""))
    }
}
