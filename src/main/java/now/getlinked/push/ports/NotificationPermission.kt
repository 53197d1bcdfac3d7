/*
 * Reads the OS notification permission state and asks the user for it, both suspending.
 */
package now.getlinked.push.ports

/**
 * Notification permission: read its current [NotificationStatus] or ask the user for it.
 */
interface NotificationPermission {

    suspend fun status(): NotificationStatus

    /** Presents the system ask, resolves true on grant. */
    suspend fun request(): Boolean
}
