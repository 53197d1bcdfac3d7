/*
 * Resolves a share id against the current snapshot of shares shared with this account and opens
 * the matching share's device.
 */
package now.getlinked.mac.app

import now.getlinked.devicesharing.domain.ShareId

/** Opens the device behind a share shared with you; unknown ids are ignored. */
internal class SharingHubSharedDevice(
    private val app: MacApp,
) : (ShareId) -> Unit {
    override fun invoke(id: ShareId) {
        val share = app.cloud.deviceShares.shared.value.firstOrNull { it.id == id } ?: return
        app.openSharedDevice(share.device)
    }
}
