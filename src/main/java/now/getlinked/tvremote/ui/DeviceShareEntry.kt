/*
 * What a device page shows of the device's own shares: the people it is shared with, and whether
 * the sharing is paused (the owner's plan lapsed) or still waiting on an invite.
 */
package now.getlinked.tvremote.ui

import now.getlinked.devicesharing.ui.SharedWithRowState

/** A device's sharing as its owner sees it; [sharedWith] is null while it is shared with no one. */
data class DeviceShareEntry(
    val sharedWith: SharedWithRowState? = null,
    val paused: Boolean = false,
    val pending: Boolean = false,
)
