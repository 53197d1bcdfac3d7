package now.getlinked.link.ui

import now.getlinked.devicesharing.ui.InvitesSectionUiState
import now.getlinked.input.ui.MouseKeyboardUiState
import now.getlinked.link.domain.MacKind
import now.getlinked.recents.domain.RecentDevices

/**
 * Everything the phone's home screen renders, in one value.
 */
data class PhoneHomeUiState(
    val link: PhoneLinkStatus,
    val notificationsOn: Boolean,
    val notificationApps: Int,
    /**
     * Notifications are on but the notification-access grant they rely on is missing.
     * Defaults to false.
     */
    val notificationsNeedAccess: Boolean = false,
    val syncClipboard: Boolean,
    val shareScreen: Boolean,
    val recent: List<RecentShare> = emptyList(),
    val mouseKeyboard: MouseKeyboardUiState? = null,
    val otherMacs: List<MacRow> = emptyList(),
    /** Number of shares still to finish; defaults to 0. */
    val toFinish: Int = 0,
    /** Display name of the texting app; empty by default. */
    val textingApp: String = "",
    val tvs: List<PhoneTv> = emptyList(),
    /**
     * Id of the device the live tiles are scoped to, or null when there is none. Matched against
     * the ids in [devices].
     */
    val focus: String? = null,
    val kind: MacKind = MacKind.Laptop,
    /** The paired devices. */
    val devices: List<PhoneDeviceUiState> = emptyList(),
    /** Whether phone calls are on. Defaults to true. */
    val callsOn: Boolean = true,
    /** Whether a conversation has gone through with the Mac. Defaults to false. */
    val hasTexts: Boolean = false,
    /** What this device has paused, or null when nothing is paused. */
    val paused: ThisDevicePaused? = null,
    /** Whether a pairing is in progress. Defaults to false. */
    val devicesPending: Boolean = false,
    /** State of the invites section. */
    val invites: InvitesSectionUiState = InvitesSectionUiState(),
    /** Devices this phone has been used with before. */
    val recentDevices: RecentDevices = RecentDevices.EMPTY,
)
