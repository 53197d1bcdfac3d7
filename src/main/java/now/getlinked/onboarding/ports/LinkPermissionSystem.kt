package now.getlinked.onboarding.ports

import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionStanding

// The operating system's side of the permission asks.
interface LinkPermissionSystem {
    // The standing as the OS tells it, without asking.
    suspend fun standing(permission: LinkPermission): PermissionStanding

    // Ask, and answer with the standing that results.
    suspend fun ask(permission: LinkPermission): PermissionStanding

    // Open the system settings for this permission.
    fun openSettings(permission: LinkPermission)
}
