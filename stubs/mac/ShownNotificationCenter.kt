/*
 * Stand-in for the Mac's notification center (NotificationCenter) where there is none: it keeps
 * the mirrored notifications it was asked to show, in the order they came, and writes each to
 * the log as the Mac would show it. As the Mac's center, it keeps what it has delivered, so a
 * withdrawn one is not shown again. Nobody answers or opens them here.
 */
package now.getlinked.stubs.mac

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.mac.notifications.ports.NotificationCenter
import now.getlinked.mac.notifications.ports.NotificationOpened
import now.getlinked.notifications.domain.MirroredNotification
import now.getlinked.notifications.domain.NotificationResponse

class ShownNotificationCenter(private val log: (String) -> Unit = {}) : NotificationCenter {
    private val mutableShown = MutableStateFlow<List<MirroredNotification>>(emptyList())

    /** What stands shown now. */
    val shown: StateFlow<List<MirroredNotification>> = mutableShown.asStateFlow()

    private val delivered = mutableSetOf<String>()

    override var onResponse: (NotificationResponse) -> Unit = {}
    override var onOpened: (NotificationOpened) -> Unit = {}

    override fun sync(notifications: List<MirroredNotification>) {
        val new = notifications.filter { delivered.add(it.identifier) }
        new.forEach { log("notification from ${it.peer.value}: ${it.item.appName ?: it.app}: ${it.title.orEmpty()} ${it.item.text.orEmpty()}") }
        mutableShown.update { it + new }
    }

    override fun withdraw(identifiers: Collection<String>) {
        mutableShown.update { list -> list.filterNot { it.identifier in identifiers } }
    }
}
