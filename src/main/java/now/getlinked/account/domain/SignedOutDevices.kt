package now.getlinked.account.domain

/**
 * Marks the linked devices that have left the account without saying so: a device refreshes its
 * `lastSeen` stamp at least once a day while it is signed in, so one whose stamp is older than
 * [GONE_AFTER_MS] no longer runs the app signed in.
 */
object SignedOutDevices {
    const val GONE_AFTER_MS: Long = 30L * 24 * 60 * 60_000

    fun mark(devices: List<AccountDevice>, nowMs: Long): List<AccountDevice> = devices.map { device ->
        val stale = device.state == AccountDevice.State.Linked &&
            device.lastSeenMs?.let { nowMs - it > GONE_AFTER_MS } == true
        if (stale != device.signedOut) device.copy(signedOut = stale) else device
    }
}
