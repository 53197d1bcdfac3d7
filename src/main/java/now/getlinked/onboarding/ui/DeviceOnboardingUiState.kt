package now.getlinked.onboarding.ui

import now.getlinked.connection.ui.DeviceKind
import now.getlinked.link.domain.DeviceForm

/**
 * The whole onboarding state. Plain data so previews can build it.
 */
data class DeviceOnboardingUiState(
    val kind: DeviceKind,
    val step: DeviceOnboardingStep,
    /** Form factor of this device, guessed from its kind by default. */
    val thisDevice: DeviceForm =
        if (kind == DeviceKind.Phone) DeviceForm.SmallPhone
        else DeviceForm.Tablet,
    /** Model name of this device, if known. */
    val thisModel: String? = null,
)
