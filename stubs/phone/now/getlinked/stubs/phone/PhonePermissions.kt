/*
 * Stand-in for the phone OS's permission prompts that the link's permission pages ask for, where
 * there is no phone. Notifications go to the phone's one notification prompt ([notifications]);
 * the local network prompt stands not asked until the app asks, and the user's answer is given up
 * front ([localNetwork]). Opening a permission's system settings is recorded in [openedSettings].
 */
package now.getlinked.stubs.phone

import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionStanding
import now.getlinked.onboarding.ports.LinkPermissionSystem
import now.getlinked.push.ports.NotificationPermission
import now.getlinked.push.ports.NotificationStatus

class PhonePermissions(
    private val notifications: NotificationPermission,
    /** What the user answers to the local network prompt: true allows. */
    private val localNetwork: Boolean = true,
) : LinkPermissionSystem {
    private var localNetworkStanding = PermissionStanding.NotAsked

    /** The permissions whose system settings the app opened, in order. */
    val openedSettings = mutableListOf<LinkPermission>()

    override suspend fun standing(permission: LinkPermission): PermissionStanding = when (permission) {
        LinkPermission.Notifications -> when (notifications.status()) {
            NotificationStatus.NotAsked -> PermissionStanding.NotAsked
            NotificationStatus.Allowed -> PermissionStanding.Allowed
            NotificationStatus.Denied -> PermissionStanding.Refused
        }
        LinkPermission.LocalNetwork -> localNetworkStanding
    }

    /** The OS prompts only once; later asks answer with the standing as it is. */
    override suspend fun ask(permission: LinkPermission): PermissionStanding {
        if (standing(permission) != PermissionStanding.NotAsked) return standing(permission)
        when (permission) {
            LinkPermission.Notifications -> notifications.request()
            LinkPermission.LocalNetwork ->
                localNetworkStanding = if (localNetwork) PermissionStanding.Allowed else PermissionStanding.Refused
        }
        return standing(permission)
    }

    override fun openSettings(permission: LinkPermission) {
        openedSettings += permission
    }
}
