/*
 * The Mac's notification center as the mirrored notifications use it: show and withdraw them, and
 * hear what the user does with them.
 */
package now.getlinked.mac.notifications.ports

import now.getlinked.link.domain.Fingerprint
import now.getlinked.notifications.domain.MirroredNotification
import now.getlinked.notifications.domain.NotificationResponse
import now.getlinked.notifications.ports.ShownNotifications

/** A mirrored notification the user opened (clicked) on the Mac. */
data class NotificationOpened(val peer: Fingerprint, val app: String, val title: String?)

interface NotificationCenter : ShownNotifications {
    /** Called when the user answers a shown notification. */
    var onResponse: (NotificationResponse) -> Unit

    /** Called when the user opens a shown notification. */
    var onOpened: (NotificationOpened) -> Unit

    /** Shows those of [notifications] not shown yet. */
    fun sync(notifications: List<MirroredNotification>)
}
