/*
 * Implements lockout approval by handing each device to the app's allowWithoutPin and suspending
 * until it returns.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.remote.ports.LockoutApproval

private class AllowWithoutPinApproval(private val app: MacApp) : LockoutApproval {
    override suspend fun approve(device: Fingerprint) = app.allowWithoutPin(device)
}
