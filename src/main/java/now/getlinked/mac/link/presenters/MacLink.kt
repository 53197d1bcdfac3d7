/*
 * The Mac's linked devices as its windows and menus see them: who is linked and connected, their
 * batteries and networks, their mirrored notifications and history, the clips, and what the user
 * can do with them. [LinkFeatures] is the one that works; [NoMacLink] stands in before it exists.
 */
package now.getlinked.mac.link.presenters

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import now.getlinked.battery.domain.Battery
import now.getlinked.clipboard.domain.ClipEntry
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.HotspotRole
import now.getlinked.link.domain.LinkNetwork
import now.getlinked.link.domain.LinkedPeer
import now.getlinked.notifications.domain.MirroredNotification
import now.getlinked.notifications.domain.NotificationRecord
import now.getlinked.notifications.domain.NotificationResponse
import now.getlinked.notifications.domain.SeenApp

interface MacLink {
    val peers: StateFlow<List<LinkedPeer>>
    val batteries: StateFlow<Map<Fingerprint, Battery>>
    val networks: StateFlow<Map<Fingerprint, LinkNetwork>>
    val hotspots: StateFlow<Map<Fingerprint, HotspotRole>>
    val notifications: StateFlow<List<MirroredNotification>>
    val history: StateFlow<List<NotificationRecord>>
    val clips: StateFlow<List<ClipEntry>>
    val apps: StateFlow<List<SeenApp>>

    fun forget(fingerprint: Fingerprint)
    fun respond(response: NotificationResponse)
    fun markNotificationsRead(ids: Collection<String>)
    fun markAllNotificationsRead(peer: Fingerprint?)
    fun removeNotification(id: String)
    fun clearNotifications(peer: Fingerprint)
    fun sendMacClipboard()
    fun copyClip(id: Long)
    fun showScreen(fingerprint: Fingerprint)
}

/** No linked devices, and nothing to do. */
object NoMacLink : MacLink {
    override val peers: StateFlow<List<LinkedPeer>> = MutableStateFlow(emptyList())
    override val batteries: StateFlow<Map<Fingerprint, Battery>> = MutableStateFlow(emptyMap())
    override val networks: StateFlow<Map<Fingerprint, LinkNetwork>> = MutableStateFlow(emptyMap())
    override val hotspots: StateFlow<Map<Fingerprint, HotspotRole>> = MutableStateFlow(emptyMap())
    override val notifications: StateFlow<List<MirroredNotification>> = MutableStateFlow(emptyList())
    override val history: StateFlow<List<NotificationRecord>> = MutableStateFlow(emptyList())
    override val clips: StateFlow<List<ClipEntry>> = MutableStateFlow(emptyList())
    override val apps: StateFlow<List<SeenApp>> = MutableStateFlow(emptyList())

    override fun forget(fingerprint: Fingerprint) {}
    override fun respond(response: NotificationResponse) {}
    override fun markNotificationsRead(ids: Collection<String>) {}
    override fun markAllNotificationsRead(peer: Fingerprint?) {}
    override fun removeNotification(id: String) {}
    override fun clearNotifications(peer: Fingerprint) {}
    override fun sendMacClipboard() {}
    override fun copyClip(id: Long) {}
    override fun showScreen(fingerprint: Fingerprint) {}
}

/** The notifications not read yet, as the history changes. */
fun unread(history: StateFlow<List<NotificationRecord>>): Flow<List<NotificationRecord>> =
    history.map { records -> records.filterNot { it.read } }
