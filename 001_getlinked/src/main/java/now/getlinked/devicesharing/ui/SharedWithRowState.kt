/*
 * The "shared with" row of a device page: how many people a device is shared with, the names and
 * photos of those who joined (index-aligned), and the emails of invites not yet accepted.
 */
package now.getlinked.devicesharing.ui

/** The people one device is shared with. */
data class SharedWithRowState(
    val people: Int,
    val names: List<String> = emptyList(),
    val pendingEmails: List<String> = emptyList(),
    val photos: List<String?> = emptyList(),
)
