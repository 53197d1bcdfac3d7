package now.getlinked.find.ui

import now.getlinked.push.ports.NotificationStatus

/**
 * UI state for the "Ring This Device" screen. [on] is the master ring preference; [notifications] is the OS
 * notification-permission status. [device] is this device's display name.
 */
data class RingThisDeviceUiState(
    /** The master ring preference. */
    val on: Boolean,
    /** OS notification-permission status. */
    val notifications: NotificationStatus,
    /** This device's friendly name, used in the row copy. */
    val device: String = "iPhone",
) {
    /** Master switch ON while notifications are not [NotificationStatus.Allowed]. */
    val needsPermission: Boolean
        get() = on && notifications != NotificationStatus.Allowed
}
