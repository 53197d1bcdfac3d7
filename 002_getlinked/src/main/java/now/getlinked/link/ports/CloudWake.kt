package now.getlinked.link.ports

/**
 * Asks for a device to be woken.
 */
interface CloudWake {
    /** Wake [device] — [asker] is who is asking. */
    suspend fun wake(device: String, asker: String? = null)

    /**
     * Wake a device that another home has shared with this one.
     */
    suspend fun wakeGuestDevice(device: String, guest: String, guestDevice: String)
}
