/*
 * Another device's use of a shared host, as the waiting page names it.
 */
package now.getlinked.devicesharing.ui

/** The guest device [guestName] is using the host. */
data class TvGuestUsing(val guestName: String)
