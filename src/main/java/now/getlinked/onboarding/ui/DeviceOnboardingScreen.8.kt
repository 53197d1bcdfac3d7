/*
 * Builds design-time previews for the device onboarding flow. Each private function creates one
 * DeviceOnboardingStep and passes it to a shared preview helper for phone, device or TV; many of
 * these steps wrap an AccountUiState with a single flag set. The functions keep no state and share
 * only the PreviewDevices list.
 */
package now.getlinked.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountUiState
import now.getlinked.link.domain.DeviceForm
import org.jetbrains.compose.ui.tooling.preview.Preview

// Preview composables for the device onboarding steps.
@Preview
@Composable
private fun PhoneAccountPreview() {
    // An AccountUiState with no flags set gives the baseline account screen, which the flagged
    // variants below can be compared against.
    PhonePreview(step = DeviceOnboardingStep.Account(AccountUiState()))
}

@Preview
@Composable
private fun PhoneAccountDeletedPreview() {
    PhonePreview(
        step = DeviceOnboardingStep.Account(AccountUiState(accountDeleted = true))
    )
}

@Preview
@Composable
private fun DeviceAccountPreview() {
    DevicePreview(step = DeviceOnboardingStep.Account(AccountUiState()))
}

@Preview
@Composable
private fun DeviceAccountSigningInPreview() {
    // Each account variant sets exactly one AccountUiState flag, so a preview shows one state
    // alone: signingIn here, then accountRemoved and accountDeleted below.
    DevicePreview(step = DeviceOnboardingStep.Account(AccountUiState(signingIn = true)))
}

@Preview
@Composable
private fun DeviceAccountRemovedPreview() {
    DevicePreview(
        step = DeviceOnboardingStep.Account(AccountUiState(accountRemoved = true))
    )
}

@Preview
@Composable
private fun DeviceAccountDeletedPreview() {
    DevicePreview(
        step = DeviceOnboardingStep.Account(AccountUiState(accountDeleted = true))
    )
}

@Preview
@Composable
private fun DeviceNotificationsPreview() {
    DevicePreview(step = DeviceOnboardingStep.NotificationAccess)
}

@Preview
@Composable
private fun DeviceAllSetPreview() {
    DevicePreview(step = DeviceOnboardingStep.AllSet("Sam's MacBook Pro"))
}

@Preview
@Composable
private fun TvWithoutMacPreview() {
    TvPreview(step = DeviceOnboardingStep.WithoutMac(names = PreviewDevices))
}

/**
 * The TV and device WithoutMac previews share this one-row list, so both show the same device
 * list.
 */
private val PreviewDevices: List<AccountDeviceRow> = listOf(AccountDeviceRow(1, "Sam's MacBook Pro"))

@Preview
@Composable
private fun DeviceWithoutMacPreview() {
    DevicePreview(
        step = DeviceOnboardingStep.WithoutMac(names = PreviewDevices),
        actions = DeviceOnboardingActions(onContinueWithoutMac = remember { {} })
    )
}

@Preview
@Composable
private fun PhoneAllSetPreview() {
    PhonePreview(step = DeviceOnboardingStep.AllSet("Sam's MacBook Pro"))
}

@Preview
@Composable
private fun PhoneNameDeviceWithoutMacPreview() {
    // hasMac = false selects the naming step for a user with no Mac, and both name arguments are
    // passed the same string.
    PhonePreview(step = DeviceOnboardingStep.NameDevice("Pixel 9", "Pixel 9", hasMac = false))
}

@Preview
@Composable
private fun PhoneAccountFoldablePreview() {
    // This is the same step as the first phone preview, with only thisDevice changed to
    // DeviceForm.Foldable, so layout differences for that form show on their own.
    PhonePreview(step = DeviceOnboardingStep.Account(AccountUiState()), thisDevice = DeviceForm.Foldable)
}
