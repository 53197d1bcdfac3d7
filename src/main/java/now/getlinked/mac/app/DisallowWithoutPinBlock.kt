/*
 * Implements lockout blocking by changing just that one device's settings, under its looked-up
 * kind, so that allowWithoutPin becomes false.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.remote.ports.LockoutBlock

private class DisallowWithoutPinBlock(private val app: MacApp) : LockoutBlock {
    override fun block(device: Fingerprint) {
        app.settings.change(listOf(device.value), app.kindOf(device)) { it.copy(allowWithoutPin = false) }
    }
}
