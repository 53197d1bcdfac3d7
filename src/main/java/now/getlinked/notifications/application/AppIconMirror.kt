/*
 * The peers' app icons on the Mac: icons and names arrive with the notifications, are kept in the
 * store, and are asked for when an app seen has none yet.
 */
package now.getlinked.notifications.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.notifications.domain.MirroredNotification
import now.getlinked.notifications.domain.NotificationMessage
import now.getlinked.notifications.domain.NotificationMessages
import now.getlinked.notifications.domain.SeenApp
import now.getlinked.notifications.ports.AppIconStore
import now.getlinked.notifications.ports.AppIcons
import now.getlinked.notifications.ports.MacAppIcons

class AppIconMirror(
    private val link: LinkChannel,
    private val store: AppIconStore,
    private val macIcons: MacAppIcons,
) : AppIcons {
    private val icons = mutableMapOf<String, ByteArray>()
    private val mutableNames = MutableStateFlow<Map<String, String>>(emptyMap())
    private val mutableRevision = MutableStateFlow(0)
    /** The apps asked of each peer, so each is asked once a session. */
    private val asked = mutableMapOf<Fingerprint, MutableSet<String>>()

    override val names: StateFlow<Map<String, String>> = mutableNames.asStateFlow()
    override val revision: StateFlow<Int> = mutableRevision.asStateFlow()

    private val registration = link.handle(NotificationMessages) { _, message ->
        if (message is NotificationMessage.AppIcon) received(message)
    }

    /** The icon of [app]: one received, one kept, or the Mac app's of the same name. */
    @Synchronized
    override fun icon(app: String): ByteArray? =
        icons[app] ?: store.load(app)?.also { icons[app] = it } ?: appName(app)?.let(macIcons::png)

    /** The name of [app], when a peer has told it. */
    fun appName(app: String): String? = mutableNames.value[app]

    /** Notes the name [notification] gives its app; the notification passes unchanged. */
    fun remember(notification: MirroredNotification): MirroredNotification {
        val name = notification.item.appName
        if (name != null && mutableNames.value[notification.app] != name) {
            mutableNames.update { it + (notification.app to name) }
        }
        return notification
    }

    /** Asks each connected peer once for the icons of [apps] that have none. */
    fun sync(apps: List<SeenApp>, connected: List<LinkPeer>) {
        val missing = apps.map { it.id }.filter { icon(it) == null }
        for (peer in connected) {
            val sent = synchronized(this) { asked.getOrPut(peer.fingerprint) { mutableSetOf() } }
            val wanted = missing.filterNot { it in sent }
            if (wanted.isEmpty()) continue
            if (link.send(peer.fingerprint, NotificationMessages, NotificationMessage.IconAsk(wanted))) {
                synchronized(this) { sent += wanted }
            }
        }
        // A peer gone is asked again when it comes back.
        synchronized(this) { asked.keys.retainAll(connected.map { it.fingerprint }.toSet()) }
    }

    fun close() {
        registration.cancel()
    }

    private fun received(message: NotificationMessage.AppIcon) {
        val png = message.bytes() ?: return
        synchronized(this) { icons[message.app] = png }
        store.save(message.app, png)
        message.name?.let { name -> mutableNames.update { it + (message.app to name) } }
        mutableRevision.update { it + 1 }
    }
}
