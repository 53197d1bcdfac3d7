/*
 * Hands a share's listens flag straight to the records of DeviceShares.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.ShareId

internal suspend fun DeviceShares.setListensStep(share: ShareId, listens: Boolean) {
    records.setListens(share, listens)
}
