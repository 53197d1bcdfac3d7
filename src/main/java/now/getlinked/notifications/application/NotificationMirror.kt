/*
 * The peers' notifications on the Mac: what each peer posts, lists and removes, filtered by the
 * Mac's settings, with the user's answers sent back to the peer.
 */
package now.getlinked.notifications.application

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.notifications.domain.MessagingApps
import now.getlinked.notifications.domain.MirroredNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.notifications.domain.NotificationMessage
import now.getlinked.notifications.domain.NotificationMessages
import now.getlinked.notifications.domain.NotificationResponse
import now.getlinked.notifications.domain.SeenApp
import now.getlinked.notifications.ports.MirrorSettings
import now.getlinked.notifications.ports.ShownNotifications

class NotificationMirror(
    private val service: LinkChannel,
    private val center: ShownNotifications,
    private val settings: MirrorSettings,
    /** Each notification shown passes through here first. */
    private val filter: (MirroredNotification) -> MirroredNotification? = { it },
    /** Gets each newly posted notification shown. */
    private val sink: (MirroredNotification) -> Unit = {},
) {
    private val mutableNotifications = MutableStateFlow<List<MirroredNotification>>(emptyList())
    private val mutableApps = MutableStateFlow<Map<String, SeenApp>>(emptyMap())
    /** Per peer, what the first part of a list dropped and no part listed again; withdrawn when the list ends. */
    private val unlisted = ConcurrentHashMap<Fingerprint, Set<String>>()

    /** The notifications shown, newest first. */
    val notifications: StateFlow<List<MirroredNotification>> = mutableNotifications.asStateFlow()

    /** Every app whose notifications a peer sent, shown or not, by package. */
    val apps: StateFlow<Map<String, SeenApp>> = mutableApps.asStateFlow()

    private val registrations = listOf(
        service.handle(NotificationMessages) { peer, message ->
            when (message) {
                is NotificationMessage.Posted -> posted(peer.fingerprint, message.item)
                is NotificationMessage.Snapshot -> listed(peer.fingerprint, message.items, message.first)
                is NotificationMessage.Removed -> removed(peer.fingerprint) { it.key == message.key }
                // The rest are what the Mac sends, or icons, which the icon mirror takes.
                else -> Unit
            }
        },
        service.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) {
                unlisted.remove(peer.fingerprint)?.takeIf { it.isNotEmpty() }?.let(center::withdraw)
                removed(peer.fingerprint) { true }
            }
            override fun moved(peer: LinkPeer, move: SessionMove) {}
        }),
    )

    /** Passes the user's answer on to the peer. */
    fun respond(response: NotificationResponse) {
        when (response) {
            is NotificationResponse.Action ->
                service.send(response.peer, NotificationMessages, NotificationMessage.Action(response.key, response.index, response.text))
            is NotificationResponse.Dismissed -> {
                service.send(response.peer, NotificationMessages, NotificationMessage.Dismiss(response.key))
                removed(response.peer) { it.key == response.key }
            }
            // Read notifications no longer stand in the Mac's notification center.
            is NotificationResponse.MarkAllRead -> center.withdraw(
                mutableNotifications.value
                    .filter { it.peer == response.peer && (response.app == null || it.app == response.app) }
                    .map { it.identifier },
            )
            is NotificationResponse.ShowAll -> Unit
        }
    }

    fun close() {
        registrations.forEach { it.cancel() }
    }

    private fun seen(items: List<NotificationItem>) {
        val new = items.filter { it.app !in mutableApps.value || (it.appName != null && mutableApps.value[it.app]?.name != it.appName) }
        if (new.isEmpty()) return
        mutableApps.update { apps -> apps + new.associate { it.app to SeenApp(it.app, it.appName ?: apps[it.app]?.name ?: it.app) } }
    }

    private fun shown(peer: Fingerprint, item: NotificationItem): MirroredNotification? {
        if (!settings.showNotifications) return null
        if (!settings.showsApp(item.app, MessagingApps.isMessaging(item.app))) return null
        return filter(MirroredNotification(peer, item))
    }

    private fun posted(peer: Fingerprint, item: NotificationItem) {
        seen(listOf(item))
        val shown = shown(peer, item) ?: return
        mutableNotifications.update { list -> listOf(shown) + list.filterNot { it.identifier == shown.identifier } }
        sink(shown)
    }

    private fun listed(peer: Fingerprint, items: List<NotificationItem>, first: Boolean) {
        seen(items)
        val shown = items.mapNotNull { shown(peer, it) }
        val gone = if (first) mutableNotifications.value.filter { it.peer == peer && shown.none { s -> s.identifier == it.identifier } } else emptyList()
        mutableNotifications.update { list ->
            val kept = if (first) list.filterNot { it.peer == peer } else list.filterNot { n -> shown.any { it.identifier == n.identifier } }
            (shown + kept).sortedByDescending { it.item.postedAt }
        }
        // A list comes in parts of SNAPSHOT_PART: what the first part dropped may come in a later one,
        // so it leaves the notification center only once a shorter part ends the list.
        val open = unlisted[peer].orEmpty() + gone.map { it.identifier } - shown.map { it.identifier }.toSet()
        if (items.size >= NotificationMessages.SNAPSHOT_PART) {
            unlisted[peer] = open
        } else {
            unlisted.remove(peer)
            if (open.isNotEmpty()) center.withdraw(open)
        }
    }

    private fun removed(peer: Fingerprint, which: (MirroredNotification) -> Boolean) {
        val gone = mutableNotifications.value.filter { it.peer == peer && which(it) }
        if (gone.isEmpty()) return
        mutableNotifications.update { list -> list - gone.toSet() }
        center.withdraw(gone.map { it.identifier })
    }
}
