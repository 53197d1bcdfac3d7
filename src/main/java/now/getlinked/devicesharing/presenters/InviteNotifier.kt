package now.getlinked.devicesharing.presenters

import now.getlinked.devicesharing.domain.InviteForMe

/**
 * Notifies for incoming invites.
 */
interface InviteNotifier {
    /**
     * True when posting a notification would actually show. Lets the caller decline to mark the
     * invite as shown, so it still rings later.
     */
    fun canPost(): Boolean

    /** Posts a system notification for [invite]. */
    fun post(invite: InviteForMe)

    /** Removes the notification for [id]. */
    fun cancel(id: String)
}
