/*
 * Holds what one permission card renders from: its permission and standing, the platform and
 * device form, and a busy flag that defaults to false.
 */
package now.getlinked.onboarding.ui

import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.onboarding.domain.PermissionStanding

data class LinkPermissionCardUiState(
    val permission: LinkPermission,
    val standing: PermissionStanding,
    val platform: PermissionPlatform,
    val device: DeviceForm,
    val busy: Boolean = false,
)
