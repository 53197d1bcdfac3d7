/*
 * Reports whether the disclosed screen permissions allow controlling this Mac, asking them again
 * on every call.
 */
package now.getlinked.mac.app

import now.getlinked.mac.access.adapters.DisclosedScreenPermissions

internal class PointerFromMacCanInject(private val permissions: DisclosedScreenPermissions) : () -> Boolean {
    override fun invoke() = permissions.canControlMac()
}
