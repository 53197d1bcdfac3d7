/*
 * Answers whether this Mac may be controlled by deferring entirely to the disclosed screen
 * permissions' own canControlMac check.
 */
package now.getlinked.mac.app

import now.getlinked.mac.access.adapters.DisclosedScreenPermissions

/** True when the disclosed screen permissions allow controlling this Mac. */
internal fun isMacControllable(permissions: DisclosedScreenPermissions): Boolean {
    return permissions.canControlMac()
}
