/*
 * What the device settings pages draw, as the device settings presenter builds it from the link
 * and viewer settings, the linked Macs and what the host says. Mac-only parts are null while no
 * Mac is linked.
 */
package now.getlinked.settings.ui

import now.getlinked.battery.domain.Battery
import now.getlinked.devicesharing.ui.SharingUiState
import now.getlinked.display.domain.ViewerSettings
import now.getlinked.input.domain.InputMode
import now.getlinked.input.ui.MouseKeyboardUiState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.NearbyAccess
import now.getlinked.presence.domain.Seen
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.stats.domain.StatsNumber

/** One linked Mac's row: battery and connection only while connected; its presence always. */
data class LinkedMac(
    val id: Fingerprint,
    val name: String,
    val connected: Boolean,
    val battery: Battery? = null,
    val connection: ConnectionLabel? = null,
    val connecting: Boolean = false,
    val seen: Seen? = null,
)

/** The device settings: the section shown, and every setting's value. */
data class DeviceSettingsUiState(
    val section: DeviceSettingsSection,
    val viewer: ViewerSettings,
    val macs: List<LinkedMac> = emptyList(),
    /** Notifications shown on the Mac; null with no Mac linked. */
    val notificationAccess: Boolean? = null,
    val notificationPermissionNeeded: Boolean = false,
    val texts: Boolean = false,
    val tv: Boolean = false,
    /** Media controlled from the Mac; null with no Mac linked. */
    val mediaAccess: Boolean? = null,
    val mediaPermissionNeeded: Boolean = false,
    /** Null with nothing linked. */
    val syncClipboard: Boolean? = null,
    val receiveShares: Boolean? = null,
    val guestReserveMb: Int = 0,
    val shareScreen: Boolean = false,
    val pictureQuality: PictureQuality = PictureQuality(),
    val mouseKeyboard: MouseKeyboardUiState? = null,
    val liveStats: Boolean? = null,
    val statsNumber: StatsNumber = StatsNumber.DEFAULT,
    val inputMode: InputMode,
    val remoteKeyboard: RemoteKeyboard = RemoteKeyboard.Android,
    val trackpadSpeed: Int = 5,
    val useRelay: Boolean = false,
    val nearby: Boolean = true,
    val shareReports: Boolean = false,
    /** The people this TV is shared with; null off the TV, signed out, or with sharing off. */
    val sharing: SharingUiState? = null,
    /** Whether live updates are on; null when unknown. */
    val liveUpdates: Boolean? = null,
    val nearbyAccess: NearbyAccess = NearbyAccess.Ready,
)
