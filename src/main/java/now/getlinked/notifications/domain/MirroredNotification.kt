/*
 * The Mac's side of mirrored notifications: a peer's notification as the Mac holds it, its history
 * record, what the user answers on the Mac, and the apps seen.
 */
package now.getlinked.notifications.domain

import now.getlinked.link.domain.Fingerprint

/** A notification mirrored from [peer]. */
data class MirroredNotification(val peer: Fingerprint, val item: NotificationItem) {
    val key: String get() = item.key
    val app: String get() = item.app
    val title: String? get() = item.title

    /** The identifier the Mac's notification center and the history know this notification by. */
    val identifier: String get() = identifier(peer, key)

    companion object {
        fun identifier(peer: Fingerprint, key: String): String = "${peer.value}/$key"
    }
}

/** One notification in the history, read or not. */
data class NotificationRecord(
    val peer: Fingerprint,
    val notification: NotificationItem,
    val read: Boolean = false,
    val at: Long,
) {
    val identifier: String get() = MirroredNotification.identifier(peer, notification.key)
}

/** What the user did with a mirrored notification on the Mac. */
sealed interface NotificationResponse {
    val peer: Fingerprint

    /** Pressed action [index] of [key], with [text] for a reply. */
    data class Action(override val peer: Fingerprint, val key: String, val index: Int, val text: String? = null) : NotificationResponse

    data class Dismissed(override val peer: Fingerprint, val key: String) : NotificationResponse

    /** Marked all of [peer]'s notifications read; [app] narrows it to one app. */
    data class MarkAllRead(override val peer: Fingerprint, val app: String?) : NotificationResponse

    /** Asked to see all of [peer]'s notifications. */
    data class ShowAll(override val peer: Fingerprint) : NotificationResponse
}

/** An app whose notifications have been seen. [id] is its package. */
data class SeenApp(val id: String, val name: String, val messaging: Boolean = MessagingApps.isMessaging(id))

/** The messaging apps: their texts belong to Messages, so their notifications are opt-in. */
object MessagingApps {
    /** Known messaging apps by package, with their names. */
    val names: Map<String, String> = mapOf(
        "com.google.android.apps.messaging" to "Messages",
        "com.samsung.android.messaging" to "Samsung Messages",
        "com.whatsapp" to "WhatsApp",
        "org.telegram.messenger" to "Telegram",
        "org.thoughtcrime.securesms" to "Signal",
        "com.facebook.orca" to "Messenger",
    )

    fun isMessaging(app: String): Boolean = app in names
}

/** Which apps' notifications show. */
object MessagingFilter {
    /** A muted app never shows; a messaging app shows only once allowed; any other app shows. */
    fun shows(app: String, messaging: Boolean, muted: Set<String>, allowed: Set<String>): Boolean =
        app !in muted && (!messaging || app in allowed)
}
