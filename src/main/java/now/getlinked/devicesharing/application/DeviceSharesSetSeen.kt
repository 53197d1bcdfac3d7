/*
 * Hands a share's Seen value straight to the records of DeviceShares.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.presence.domain.Seen

internal suspend fun DeviceShares.setSeenStep(share: ShareId, seen: Seen) {
    records.setSeen(share, seen)
}
