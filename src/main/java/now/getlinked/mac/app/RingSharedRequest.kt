/*
 * Rings a shared device through DeviceShares, returning its Result unchanged.
 */
package now.getlinked.mac.app

import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.domain.ShareId

internal class RingSharedRequest(private val deviceShares: DeviceShares) {
    /** Rings the shared device. */
    suspend operator fun invoke(shareId: ShareId): Result<String> = deviceShares.ringShared(shareId)
}
