package now.getlinked.mac.connection.presenters

import now.getlinked.connection.application.ConnectionService
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.MenuMessages
import now.getlinked.link.domain.LinkedPeer
import now.getlinked.link.presenters.named
import now.getlinked.notifications.domain.NotificationRecord
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.link.domain.DeviceKind as LinkedKind

/** Where the menu's presses lead: windows, pages and the link. Devices are named by fingerprint. */
interface MenuNavigator {
    fun connectDevice(device: String)
    fun cancelConnect(device: String)
    fun disconnectDevice(device: String)
    fun closeMenu()
    fun sendFile(device: String)
    fun sendFiles(device: String, paths: List<String>)
    fun startCamera(device: String)
    fun stopCamera()
    fun showDevice(ids: List<String>)
    fun showPhone()
    fun revealInFinder(device: String)
    fun showFiles(device: String)
    fun showFinderPrompt()
    fun showScreenPermissions()
    fun showSettings(section: MacSettingsSection)
    fun showConversation(key: String)
    fun showMessages()
    fun showAudio()
    fun showInstall()
    fun quit()
}

/** The newest text: its conversation's key and the row the menu shows for it. */
data class NewestMessage(val key: String, val row: MenuMessages)

/** The name of the device the screen goes to, when there is one. */
val ConnectionService.Snapshot.focusName: String?
    get() = sessions.firstOrNull { it.extending }?.target?.name ?: targets.firstOrNull()?.name

/** How a saved kind of device shows on a card. */
internal val LinkedKind.ui: DeviceKind
    get() = if (this == LinkedKind.Phone) DeviceKind.Phone else DeviceKind.Device

/** The apps a card's unread notifications came from, newest first, each once. */
internal fun List<NotificationRecord>.menuAppIcons(): List<String> =
    sortedByDescending { it.at }.map { it.notification.appName ?: it.notification.app }.distinct()

/** Each linked peer renamed to the name given on this Mac, if any. */
internal fun List<LinkedPeer>.named(names: Map<String, String>): List<LinkedPeer> =
    map { it.copy(peer = it.peer.named(names)) }
