/*
 * What the phone's device settings ask for: moving between sections, the switches and choices of
 * each section (written to the link or viewer settings), the linked Macs' actions (each names the
 * Mac's fingerprint as [id]), removing a share, and the pages the settings open.
 * DeviceSettingsPresenter carries them out.
 */
package now.getlinked.settings.ui

import now.getlinked.display.domain.ViewerSettings
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureRoute
import now.getlinked.stats.domain.StatsNumber

/** An event of the phone's device settings. */
sealed interface DeviceSettingsEvent {
    data class SectionSelected(val section: DeviceSettingsSection) : DeviceSettingsEvent
    /** Show [section], then open the settings page. */
    data class OpenSection(val section: DeviceSettingsSection) : DeviceSettingsEvent
    data class ViewerChanged(val settings: ViewerSettings) : DeviceSettingsEvent
    data class ForgetMac(val id: String) : DeviceSettingsEvent
    data class ConnectMac(val id: String) : DeviceSettingsEvent
    data class DisconnectMac(val id: String) : DeviceSettingsEvent
    data class OpenMacSound(val id: String) : DeviceSettingsEvent
    data class NotificationsOnMacChanged(val enabled: Boolean) : DeviceSettingsEvent
    data class MediaOnMacChanged(val enabled: Boolean) : DeviceSettingsEvent
    data object OpenNotificationAccess : DeviceSettingsEvent
    data object OpenLiveUpdates : DeviceSettingsEvent
    data class SyncClipboardChanged(val enabled: Boolean) : DeviceSettingsEvent
    data class ReceiveSharesChanged(val enabled: Boolean) : DeviceSettingsEvent
    /** Room kept free for guests' files, in megabytes. */
    data class GuestReserveChanged(val mb: Int) : DeviceSettingsEvent
    data class ShareScreenChanged(val enabled: Boolean) : DeviceSettingsEvent
    data class PictureQualityChanged(val route: PictureRoute, val choice: PictureChoice) : DeviceSettingsEvent
    data class LiveStatsChanged(val enabled: Boolean) : DeviceSettingsEvent
    data class StatsNumberSelected(val number: StatsNumber) : DeviceSettingsEvent
    data class UseRelayChanged(val enabled: Boolean) : DeviceSettingsEvent
    data class NearbyChanged(val enabled: Boolean) : DeviceSettingsEvent
    data object AllowNearby : DeviceSettingsEvent
    data class ShareReportsChanged(val enabled: Boolean) : DeviceSettingsEvent
    data class InputSelected(val input: InputMode) : DeviceSettingsEvent
    data class RemoteKeyboardSelected(val keyboard: RemoteKeyboard) : DeviceSettingsEvent
    data class TrackpadSpeedChanged(val level: Int) : DeviceSettingsEvent
    /** Ask to remove the share [id]; the removal waits for a confirmation. */
    data class SharingRemove(val id: String) : DeviceSettingsEvent
    data object SharingRemoveCancelled : DeviceSettingsEvent
    data object SharingRemoveConfirmed : DeviceSettingsEvent
    data object OpenStats : DeviceSettingsEvent
    data object TurnOnPointer : DeviceSettingsEvent
    data object ChooseKeyboard : DeviceSettingsEvent
    data object About : DeviceSettingsEvent
    data object Back : DeviceSettingsEvent
}
