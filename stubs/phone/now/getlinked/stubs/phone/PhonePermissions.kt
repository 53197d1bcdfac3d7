/*
 * Stand-in for the phone OS's permission prompts where there is no phone: the notification and
 * local network prompts. A permission stands not asked until the app asks; the user's answer to
 * each prompt is given up front ([answers]); opening a permission's system settings is recorded in
 * [openedSettings]. It answers both the link's permission pages and the push code's notification
 * permission.
 */
package now.getlinked.stubs.phone

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionStanding
import now.getlinked.onboarding.ports.LinkPermissionSystem
import now.getlinked.push.ports.NotificationPermission
import now.getlinked.push.ports.NotificationStatus

class PhonePermissions(
    /** What the user answers to each prompt: true allows. */
    private val answers: (LinkPermission) -> Boolean = { true },
) : LinkPermissionSystem, NotificationPermission {
    private val standings = MutableStateFlow<Map<LinkPermission, PermissionStanding>>(emptyMap())

    /** The permissions whose system settings the app opened, in order. */
    val openedSettings = mutableListOf<LinkPermission>()

    override suspend fun standing(permission: LinkPermission): PermissionStanding =
        standings.value[permission] ?: PermissionStanding.NotAsked

    /** The OS prompts only once; later asks answer with the standing as it is. */
    override suspend fun ask(permission: LinkPermission): PermissionStanding {
        standings.value[permission]?.let { return it }
        val answer = if (answers(permission)) PermissionStanding.Allowed else PermissionStanding.Refused
        standings.update { it + (permission to answer) }
        return answer
    }

    override fun openSettings(permission: LinkPermission) {
        openedSettings += permission
    }

    override suspend fun status(): NotificationStatus = when (standing(LinkPermission.Notifications)) {
        PermissionStanding.NotAsked -> NotificationStatus.NotAsked
        PermissionStanding.Allowed -> NotificationStatus.Allowed
        PermissionStanding.Refused -> NotificationStatus.Denied
    }

    override suspend fun request(): Boolean = ask(LinkPermission.Notifications) == PermissionStanding.Allowed
}
