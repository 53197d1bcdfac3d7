/*
 * Sends ring, stop and report calls for devices in the share list down the share path, and all
 * others to the account's RingRequests. The share list is read again from `shared` on every check.
 * A ring on a shared device uses only its ringable share. A TooMany refusal becomes RingTooMany,
 * and any other failure yields null.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.domain.ShareRefused
import now.getlinked.find.domain.RingReport
import now.getlinked.find.ports.RingRequests
import now.getlinked.find.ports.RingTooMany
import now.getlinked.link.domain.Fingerprint

/**
 * The ring path, seen through the device list. A shared device rings
 * through its ringable share; any other device goes to the account.
 */
class SharedRingRequests(
    private val account: RingRequests,
    private val shared: () -> List<DeviceShare>,
    private val ringShared: suspend (ShareId) -> Result<String>
) : RingRequests {
    /**
     * A shared device with no ringable share returns null without calling either path.
     */
    override suspend fun ring(device: Fingerprint, id: String): String? =
        if (!isShared(device)) account.ring(device, id)
        else shareOf(device)?.let { share ->
            val rung = ringShared(share.id)
            // Only a ShareRefused with TooMany is rethrown; any other failure falls through to
            // getOrNull and returns null.
            val refusal = rung.exceptionOrNull() as? ShareRefused
            if (refusal?.refusal == ShareRefusal.TooMany)
                throw RingTooMany()
            rung.getOrNull()
        }

    /**
     * Shared devices always get false, because `&&` stops before account.stop is called.
     */
    override suspend fun stop(device: Fingerprint, id: String): Boolean =
        isShared(device).not() && account.stop(device, id)

    /** A shared device has no owner feedback here. */
    override suspend fun report(device: Fingerprint): RingReport? =
        if (isShared(device)) null else account.report(device)

    /**
     * Matches any share, ringable or not, so a shared device that cannot ring never reaches the
     * account.
     */
    private fun isShared(device: Fingerprint): Boolean =
        shared().any { it.device == device }

    private fun shareOf(device: Fingerprint): DeviceShare? =
        SharedDeviceEntries.ringable(shared()).firstOrNull { it.device == device }
}
