/*
 * State for the whole permission step: platform and device form, with busy defaulting to false and
 * canAsk to true.
 */
package now.getlinked.onboarding.ui

import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.domain.PermissionPlatform

data class PermissionStepUiState(
    val platform: PermissionPlatform,
    val device: DeviceForm,
    val busy: Boolean = false,
    val canAsk: Boolean = true,
)
