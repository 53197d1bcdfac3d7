/*
 * What an owner's device page shows of one device's shares, as ShareOwnerPresenter builds it.
 */
package now.getlinked.tvremote.ui

import now.getlinked.devicesharing.ui.SharedWithRowState

/** Who the device is shared with (null with no one), and whether its shares are paused. */
data class DeviceShareEntry(
    val sharedWith: SharedWithRowState? = null,
    val paused: Boolean = false,
)
