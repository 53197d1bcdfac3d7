/*
 * What the phone's home page asks for: the settings switches on the page, the clipboard and the
 * shared files, connecting and the focused Mac's actions, and the actions on one named Mac (each
 * carries the Mac's fingerprint as [mac]). PhoneHomePresenter carries them out.
 */
package now.getlinked.link.ui

import now.getlinked.devicesharing.ui.InvitesSectionEvent

/** An event of the phone's home page. */
sealed interface PhoneHomeEvent {
    data class NotificationsChanged(val enabled: Boolean) : PhoneHomeEvent
    data object OpenNotificationAccess : PhoneHomeEvent
    data class SyncClipboardChanged(val enabled: Boolean) : PhoneHomeEvent
    data class ShareScreenChanged(val enabled: Boolean) : PhoneHomeEvent
    data class CallsChanged(val enabled: Boolean) : PhoneHomeEvent
    data object SendClipboard : PhoneHomeEvent
    /** Copy a text from the shared history again. */
    data class CopyAgain(val text: String) : PhoneHomeEvent
    /** Open a received file by its name and where it was saved. */
    data class OpenFile(val name: String, val location: String) : PhoneHomeEvent
    data object Connect : PhoneHomeEvent
    data object CancelConnect : PhoneHomeEvent
    data object Settings : PhoneHomeEvent
    data class Invites(val event: InvitesSectionEvent) : PhoneHomeEvent
    data object ControlMac : PhoneHomeEvent
    data object ForgetPin : PhoneHomeEvent
    data object MacSound : PhoneHomeEvent
    data object Disconnect : PhoneHomeEvent
    data object OpenConnectHelp : PhoneHomeEvent
    data object ChooseDevices : PhoneHomeEvent
    data object TurnOnPointer : PhoneHomeEvent
    data object ChooseKeyboard : PhoneHomeEvent
    data object OpenTexts : PhoneHomeEvent
    data class ConnectMac(val mac: String) : PhoneHomeEvent
    data class DisconnectMac(val mac: String) : PhoneHomeEvent
    data class OpenDevice(val mac: String) : PhoneHomeEvent
    data class OpenSound(val mac: String) : PhoneHomeEvent
    data class OpenMedia(val mac: String) : PhoneHomeEvent
    data class ForgetPinFor(val mac: String) : PhoneHomeEvent
    /** Pick files to send; to [mac] when given. */
    data class SendFiles(val mac: String?) : PhoneHomeEvent
    data class ControlOtherMac(val mac: String) : PhoneHomeEvent
    data class BrowseFiles(val mac: String) : PhoneHomeEvent
    data class OpenTerminal(val mac: String) : PhoneHomeEvent
    data class OpenDeck(val mac: String) : PhoneHomeEvent
}
