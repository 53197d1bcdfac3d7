/*
 * What the notification features need from their platform: on the device, its notifications, the
 * actions on them, its settings and its app icons; on the Mac, where icons and the history are kept
 * and which settings decide what shows.
 */
package now.getlinked.notifications.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.notifications.domain.AppIconKey
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationRecord

/** The device's notifications now. */
fun interface NotificationSource {
    fun active(): List<DeviceNotification>
}

/** Acts on the device's notifications for a peer. */
interface NotificationActions {
    fun dismiss(key: String)

    /** Presses action [index] of [key]; [text] is the reply typed. */
    fun perform(key: String, index: Int, text: String?)
}

/** The device's notification settings. */
interface NotificationSettings {
    val enabled: Boolean
    val mutedApps: Set<String>
}

/** An installed app: its icon's key and its name. */
data class InstalledApp(val key: AppIconKey, val name: String)

/** The device's app icons. */
interface AppIconSource {
    fun png(key: AppIconKey): ByteArray?

    fun installed(app: String): InstalledApp?

    companion object {
        val NONE: AppIconSource = object : AppIconSource {
            override fun png(key: AppIconKey): ByteArray? = null
            override fun installed(app: String): InstalledApp? = null
        }
    }
}

/** Which mirrored notifications the Mac shows. */
interface MirrorSettings {
    val showNotifications: Boolean

    /** Whether [app]'s notifications show; [messaging] tells a messaging app. */
    fun showsApp(app: String, messaging: Boolean): Boolean
}

/** Where mirrored notifications stand shown (the Mac's notification center). */
fun interface ShownNotifications {
    /** Takes the notifications with [identifiers] away. */
    fun withdraw(identifiers: Collection<String>)
}

/** Where the Mac keeps peers' app icons between runs. */
interface AppIconStore {
    fun load(app: String): ByteArray?

    fun save(app: String, png: ByteArray)

    companion object {
        val NONE: AppIconStore = object : AppIconStore {
            override fun load(app: String): ByteArray? = null
            override fun save(app: String, png: ByteArray) {}
        }
    }
}

/** The icons of the Mac's own apps, for a phone app that has a Mac app of the same name. */
fun interface MacAppIcons {
    fun png(name: String): ByteArray?

    companion object {
        val NONE: MacAppIcons = MacAppIcons { null }
    }
}

/** The peers' app icons and names, as the Mac knows them. */
interface AppIcons {
    /** App names by package. */
    val names: StateFlow<Map<String, String>>

    /** Goes up each time an icon arrives. */
    val revision: StateFlow<Int>

    fun icon(app: String): ByteArray?
}

/** Where the Mac keeps the notification history between runs. */
interface NotificationHistoryStore {
    fun load(): List<NotificationRecord>

    fun save(records: List<NotificationRecord>)

    companion object {
        val NONE: NotificationHistoryStore = object : NotificationHistoryStore {
            override fun load(): List<NotificationRecord> = emptyList()
            override fun save(records: List<NotificationRecord>) {}
        }
    }
}
