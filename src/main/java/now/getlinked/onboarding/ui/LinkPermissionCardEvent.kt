/*
 * Two actions a permission card can raise, each carrying its permission: allow it, or open
 * settings.
 */
package now.getlinked.onboarding.ui

import now.getlinked.onboarding.domain.LinkPermission

sealed interface LinkPermissionCardEvent {
    data class Allow(val permission: LinkPermission) : LinkPermissionCardEvent
    data class OpenSettings(val permission: LinkPermission) : LinkPermissionCardEvent
}
