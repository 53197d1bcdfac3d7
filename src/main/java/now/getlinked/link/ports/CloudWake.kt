package now.getlinked.link.ports

import now.getlinked.link.domain.Fingerprint

/**
 * Asks for a device to be woken.
 */
interface CloudWake {
    /** Wake [device] — [asker] is who is asking. */
    suspend fun wake(device: Fingerprint, asker: Fingerprint? = null)

    /**
     * Wake a device that another home has shared with this one.
     */
    suspend fun wakeGuestDevice(device: Fingerprint, guest: String, guestDevice: Fingerprint)
}
