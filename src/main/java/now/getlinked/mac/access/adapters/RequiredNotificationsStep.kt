/*
 * The permission step the settings window shows for a missing notification permission.
 */
package now.getlinked.mac.access.adapters

import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.onboarding.ui.PermissionStepUiState
import now.getlinked.push.ports.NotificationStatus

/** The Mac's step for [status]: it can be asked only while never asked before. */
fun requiredNotificationsStep(status: NotificationStatus): PermissionStepUiState =
    PermissionStepUiState(PermissionPlatform.Mac, DeviceForm.Tablet, canAsk = status == NotificationStatus.NotAsked)
