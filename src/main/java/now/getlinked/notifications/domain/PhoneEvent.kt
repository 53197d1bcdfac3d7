/*
 * What a phone's page on the Mac asks of its notifications: each event names a history entry by
 * its identifier (peer and key, as MirroredNotification builds it) or the shown phone as a whole.
 */
package now.getlinked.notifications.domain

/** A press on the shown phone's notifications. */
sealed interface PhoneEvent {
    /** Marks one notification read. */
    data class MarkRead(val id: String) : PhoneEvent

    /** Marks every notification of the shown phone read. */
    data object MarkAllRead : PhoneEvent

    /** Drops one notification from the history. */
    data class Remove(val id: String) : PhoneEvent

    /** Clears the shown phone's history. */
    data object Clear : PhoneEvent

    /** Presses action [index] of notification [id], with [text] for a reply. */
    data class Action(val id: String, val index: Int, val text: String? = null) : PhoneEvent

    /** Dismisses notification [id] on the phone too. */
    data class Dismiss(val id: String) : PhoneEvent
}
