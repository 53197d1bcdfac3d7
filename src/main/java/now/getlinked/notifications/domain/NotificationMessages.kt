/*
 * The notification messages on the link: the device's notifications as it posts, lists and removes
 * them, the app icons that go with them, and what a peer asks back (dismiss, act, send icons).
 */
package now.getlinked.notifications.domain

import java.util.Base64
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** One notification as it goes over the link. [key] is unique on the device that posted it. */
@Serializable
data class NotificationItem(
    val key: String,
    val app: String,
    val appName: String? = null,
    val appVersion: Long? = null,
    val title: String? = null,
    val text: String? = null,
    val postedAt: Long = 0,
    val actions: List<String> = emptyList(),
    /** Indexes into [actions] that take a typed reply. */
    val replies: List<Int> = emptyList(),
)

/** An app icon's identity: the app and the version whose icon it is. */
@Serializable
data class AppIconKey(val app: String, val version: Long)

/** A notification on this device, as the device's notification source reports it. */
data class DeviceNotification(
    val item: NotificationItem,
    /** Ongoing notifications (music, navigation, uploads) are not mirrored. */
    val ongoing: Boolean = false,
) {
    /** Whether this notification goes to peers: not ongoing, not our own, not a muted app. */
    fun isForwarded(ownApp: String, mutedApps: Set<String>): Boolean =
        !ongoing && item.app != ownApp && item.app !in mutedApps
}

/** A notification message. */
sealed interface NotificationMessage {
    @Serializable
    data class Posted(val item: NotificationItem) : NotificationMessage

    /** A part of the device's whole list; [first] starts a new list. */
    @Serializable
    data class Snapshot(val items: List<NotificationItem>, val first: Boolean = true) : NotificationMessage

    @Serializable
    data class Removed(val key: String) : NotificationMessage

    /** The peer dismissed the notification [key]. */
    @Serializable
    data class Dismiss(val key: String) : NotificationMessage

    /** The peer pressed action [index] of [key], with [text] for a reply. */
    @Serializable
    data class Action(val key: String, val index: Int, val text: String? = null) : NotificationMessage

    /** The peer asks for the icons of [apps]. */
    @Serializable
    data class IconAsk(val apps: List<String>) : NotificationMessage

    /** An app's icon, a PNG in base64. */
    @Serializable
    data class AppIcon(val app: String, val version: Long, val png: String, val name: String? = null) : NotificationMessage {
        val key: AppIconKey get() = AppIconKey(app, version)
        fun bytes(): ByteArray? = runCatching { Base64.getDecoder().decode(png) }.getOrNull()
    }
}

/** Encodes notification messages, and keeps them within a message's size. */
object NotificationMessages : MessageCodec<NotificationMessage> {
    const val POSTED = "notif.posted"
    const val SNAPSHOT = "notif.snapshot"
    const val REMOVED = "notif.removed"
    const val DISMISS = "notif.dismiss"
    const val ACTION = "notif.action"
    const val ICON_ASK = "app.icon.ask"
    const val APP_ICON = "app.icon"

    /** The most text one notification carries; longer text is cut. */
    const val MAX_TEXT = 2_000

    /** The most items a snapshot part carries. */
    const val SNAPSHOT_PART = 20

    /** The largest icon sent, in bytes. */
    const val MAX_ICON = 64 * 1024

    override val types = listOf(POSTED, SNAPSHOT, REMOVED, DISMISS, ACTION, ICON_ASK, APP_ICON)

    override fun encode(message: NotificationMessage): ControlMessage = when (message) {
        is NotificationMessage.Posted -> ControlMessage(POSTED, linkJson.encodeToJsonElement(message).jsonObject)
        is NotificationMessage.Snapshot -> ControlMessage(SNAPSHOT, linkJson.encodeToJsonElement(message).jsonObject)
        is NotificationMessage.Removed -> ControlMessage(REMOVED, linkJson.encodeToJsonElement(message).jsonObject)
        is NotificationMessage.Dismiss -> ControlMessage(DISMISS, linkJson.encodeToJsonElement(message).jsonObject)
        is NotificationMessage.Action -> ControlMessage(ACTION, linkJson.encodeToJsonElement(message).jsonObject)
        is NotificationMessage.IconAsk -> ControlMessage(ICON_ASK, linkJson.encodeToJsonElement(message).jsonObject)
        is NotificationMessage.AppIcon -> ControlMessage(APP_ICON, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): NotificationMessage? = runCatching {
        when (message.type) {
            POSTED -> linkJson.decodeFromJsonElement<NotificationMessage.Posted>(message.body)
            SNAPSHOT -> linkJson.decodeFromJsonElement<NotificationMessage.Snapshot>(message.body)
            REMOVED -> linkJson.decodeFromJsonElement<NotificationMessage.Removed>(message.body)
            DISMISS -> linkJson.decodeFromJsonElement<NotificationMessage.Dismiss>(message.body)
            ACTION -> linkJson.decodeFromJsonElement<NotificationMessage.Action>(message.body)
            ICON_ASK -> linkJson.decodeFromJsonElement<NotificationMessage.IconAsk>(message.body)
            APP_ICON -> linkJson.decodeFromJsonElement<NotificationMessage.AppIcon>(message.body)
            else -> null
        }
    }.getOrNull()

    /** [item] cut to fit a message; null when it has nothing to show. */
    fun fitting(item: NotificationItem): NotificationItem? {
        if (item.title.isNullOrBlank() && item.text.isNullOrBlank()) return null
        return item.copy(title = item.title?.take(MAX_TEXT), text = item.text?.take(MAX_TEXT))
    }

    /** [items] as snapshot parts, each with the keys it carries; an empty list is one empty part. */
    fun snapshots(items: List<NotificationItem>): List<Pair<NotificationMessage.Snapshot, List<String>>> {
        val fitting = items.mapNotNull(::fitting)
        if (fitting.isEmpty()) return listOf(NotificationMessage.Snapshot(emptyList(), first = true) to emptyList())
        return fitting.chunked(SNAPSHOT_PART).mapIndexed { index, part ->
            NotificationMessage.Snapshot(part, first = index == 0) to part.map { it.key }
        }
    }

    /** The icon message for [key]; null when the PNG is empty or too large. */
    fun appIcon(key: AppIconKey, png: ByteArray, name: String? = null): NotificationMessage.AppIcon? =
        if (png.isEmpty() || png.size > MAX_ICON) null
        else NotificationMessage.AppIcon(key.app, key.version, Base64.getEncoder().encodeToString(png), name)
}
