/*
 * Hands a share's listens flag straight to the records of DeviceShares.
 */
package now.getlinked.devicesharing.application

internal suspend fun DeviceShares.setListensStep(share: String, listens: Boolean) {
    records.setListens(share, listens)
}
