/*
 * Compose previews that render the device onboarding flow on a phone by handing fixed
 * DeviceOnboardingStep values to PhonePreview, one function per step or variant. The WithoutMac
 * previews also pass DeviceOnboardingActions with an empty onDone, so the done action does nothing
 * here.
 */
package now.getlinked.onboarding.ui

import androidx.compose.runtime.Composable
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.link.domain.DeviceForm
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Shared empty device list, so the WithoutMac previews built on it show no other account devices.
 */
private val PreviewDevices = emptyList<AccountDeviceRow>()

@Preview
@Composable
private fun PhoneNameDevicePreview() {
    PhonePreview(step = DeviceOnboardingStep.NameDevice(suggestedName = "Pixel 9", displayOnPhone = "Pixel 9"))
}

@Preview
@Composable
private fun PhoneNameDeviceOverLimitPreview() {
    // Same step as the preview above, with deviceLimitExceeded set to true, so the two render side
    // by side.
    PhonePreview(
        step = DeviceOnboardingStep.NameDevice(
            suggestedName = "Pixel 9",
            displayOnPhone = "Pixel 9",
            deviceLimitExceeded = true,
        ),
    )
}

@Preview
@Composable
private fun PhoneNotificationsPreview() {
    PhonePreview(step = DeviceOnboardingStep.NotificationAccess)
}

@Preview
@Composable
private fun PhoneRestrictedSettingsPreview() {
    PhonePreview(step = DeviceOnboardingStep.RestrictedSettings)
}

@Preview
@Composable
private fun PhoneWithoutMacPreview() {
    PhonePreview(
        step = DeviceOnboardingStep.WithoutMac(
            other = PreviewDevices,
        ),
        actions = DeviceOnboardingActions(onDone = {}),
    )
}

@Preview
@Composable
private fun PhoneWithoutMacRelayOnPreview() {
    // Differs from the previous preview only by deviceSharingOn = true.
    PhonePreview(
        step = DeviceOnboardingStep.WithoutMac(
            other = PreviewDevices,
            deviceSharingOn = true,
        ),
        actions = DeviceOnboardingActions(onDone = {}),
    )
}

@Preview
@Composable
private fun PhoneWithoutMacOnlySharedPreview() {
    // One linked TV row, paired with deviceShared = true, gives the case where a shared device is
    // listed.
    PhonePreview(
        step = DeviceOnboardingStep.WithoutMac(
            other = listOf(
                AccountDeviceRow(
                    instanceId = "0011223344556677",
                    name = "Living room TV",
                    status = AccountDeviceStatus.Linked,
                    form = DeviceForm.Tv,
                ),
            ),
            deviceShared = true,
        ),
        actions = DeviceOnboardingActions(onDone = {}),
    )
}

@Preview
@Composable
private fun PhoneWithoutMacNoDevicesPreview() {
    // Every WithoutMac field keeps its default value here.
    PhonePreview(
        step = DeviceOnboardingStep.WithoutMac(),
        actions = DeviceOnboardingActions(onDone = {}),
    )
}
