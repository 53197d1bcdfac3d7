/*
 * Stand-in for the phone OS's app-level services where there is no phone: the notification
 * permission and its prompt (answered by the user setting [grantNotifications]; once answered it is
 * not asked again), the system screens on the
 * way to notification access (the app info page, where the restricted setting is allowed, and the
 * access switch, which the user turns on), opening the website, a received file, the
 * mail app, the store's subscription page and the system file picker, and leaving the app. What
 * goes outside the app is recorded in [opened] and left unopened (no network here); the file
 * picker is the desktop's file dialog. The OS keeps the notification permission and access over a
 * restart of the app: in [grants] (a file in the app's data folder) when given.
 */
package now.getlinked.stubs.phone

import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.clipboard.domain.Clip
import now.getlinked.clipboard.ports.Pasteboard
import now.getlinked.notifications.ui.AccessStep
import now.getlinked.push.ports.NotificationPermission
import now.getlinked.push.ports.NotificationStatus

class PhoneSystem(
    /** What the user answers to the notification permission prompt. */
    private val grantNotifications: Boolean = true,
    /** Leaves the app (closes its window). */
    private val onLeave: () -> Unit = {},
    /** Picks files for a device; the desktop's file dialog by default. */
    private val picker: () -> List<File> = ::desktopPick,
    /** Where the notification permission and access are kept, one a line; null: held in memory only. */
    private val grants: File? = null,
) : NotificationPermission, Pasteboard {
    private val kept = grants?.takeIf { it.isFile }?.readLines().orEmpty()
    private val mutableNotificationsAllowed = MutableStateFlow("notifications" in kept)
    /** Whether the app may post notifications. */
    val notificationsAllowed: StateFlow<Boolean> = mutableNotificationsAllowed.asStateFlow()

    private val mutableNotificationAccess = MutableStateFlow("access" in kept)
    /** Whether the app may read the phone's notifications (the notification listener). */
    val notificationAccess: StateFlow<Boolean> = mutableNotificationAccess.asStateFlow()

    /** Whether the app came from the store; a sideloaded app must allow the restricted setting first. */
    val installedFromStore: Boolean = false

    /** Every address the app asked the OS to open, in order. */
    val opened = mutableListOf<String>()

    /** Files picked for sending, with the device they are for (null: any). */
    val picked = MutableStateFlow<Pair<String?, List<File>>?>(null)

    /** Whether the prompt was answered. */
    private var asked = "asked" in kept

    fun requestNotificationPermission() {
        asked = true
        if (grantNotifications) mutableNotificationsAllowed.value = true
        keep()
    }

    /** Writes what the user answered and allowed to [grants]. */
    private fun keep() {
        val held = mapOf("asked" to asked, "notifications" to notificationsAllowed.value, "access" to notificationAccess.value)
        grants?.run { parentFile?.mkdirs(); writeText(held.filterValues { it }.keys.joinToString("\n")) }
    }

    override suspend fun status(): NotificationStatus = when {
        notificationsAllowed.value -> NotificationStatus.Allowed
        asked -> NotificationStatus.Denied
        else -> NotificationStatus.NotAsked
    }

    override suspend fun request(): Boolean {
        requestNotificationPermission()
        return notificationsAllowed.value
    }

    /** Opens the app's notification settings, where the user allows notifications. */
    fun openNotificationSettings() {
        opened += "settings:notifications"
        asked = true
        mutableNotificationsAllowed.value = true
        keep()
    }

    /** Opens the system screen for [step]; on the access screen the user turns access on. */
    fun openAccessScreen(step: AccessStep) {
        opened += "settings:${step.name}"
        if (step == AccessStep.TurnOnAccess) mutableNotificationAccess.value = true
        keep()
    }

    fun openWebsite(path: String) {
        opened += "website:$path"
    }

    /** Opens the file at [path] with the app the phone OS picks for it. */
    fun openFile(path: String) {
        opened += "file:$path"
    }

    fun emailAuthor() {
        opened += "mailto:author"
    }

    fun openSubscriptions(productId: String?) {
        opened += "subscriptions:${productId.orEmpty()}"
    }

    /** The files the user picks for [device], handed back to the app. */
    fun pickFiles(device: String?): List<File> {
        val files = picker()
        if (files.isNotEmpty()) picked.value = device to files
        return files
    }

    /** What is on the phone's clipboard now. */
    @Volatile
    var clipboard: Clip? = null

    override fun write(clip: Clip) {
        clipboard = clip
    }

    override fun holds(clip: Clip): Boolean = clipboard == clip

    fun leaveApp() = onLeave()
}

private fun desktopPick(): List<File> {
    val dialog = FileDialog(null as Frame?, "", FileDialog.LOAD).apply {
        isMultipleMode = true
        isVisible = true
    }
    return dialog.files.toList()
}
