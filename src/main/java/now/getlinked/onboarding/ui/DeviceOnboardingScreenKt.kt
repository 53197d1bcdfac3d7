/*
 * Shows the device onboarding flow by sending the current step in the UI state to a composable for
 * that step. DeviceOnboardingScreen works out the phone flag and the inset-padded modifier once,
 * then passes them down with the shared actions. AccountStep picks one of three layouts: a welcome
 * screen for a phone that is not signed in, a titled page with sign-in buttons for phones and
 * signed-in accounts, or a full-screen sign-in panel with an optional note.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.NeedsLinkingHost
import now.getlinked.account.ui.SignInButtons
import now.getlinked.account.ui.rememberSignInPress
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.safeUi
import now.getlinked.link.domain.DeviceForm
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_deleted_note
import now.getlinked.ui.resources.account_device_removed
import now.getlinked.ui.resources.device_onboarding_account_body
import now.getlinked.ui.resources.device_onboarding_looking_title

import org.jetbrains.compose.resources.stringResource

private val ShortBarWidth: Dp = 160.dp

internal val LongBarWidth: Dp = 240.dp

private val PreviewMac: String = "Sam's MacBook Pro"

private val PreviewDevices: List<AccountDeviceRow> = listOf<AccountDeviceRow>(
    AccountDeviceRow(
        id = "1",
        name = "Alex's Pixel 9",
        state = AccountDeviceStatus.Linked,
        kind = AccountDeviceKind.Phone,
    ),
    AccountDeviceRow(
        id = "2",
        name = "Galaxy Tab S9",
        state = AccountDeviceStatus.Linked,
        kind = AccountDeviceKind.Device,
    ),
)

/**
 * Chooses one step composable per recomposition by matching state.step. Only the Setup step
 * receives leadingPage, and its default draws nothing.
 */
@Composable
fun DeviceOnboardingScreen(
    state: DeviceOnboardingUiState,
    actions: DeviceOnboardingActions,
    modifier: Modifier = Modifier,
    leadingPage: @Composable (deviceName: String, modifier: Modifier) -> Unit = { _, _ -> Unit },
) {
    // The phone flag is worked out once here and passed to most steps, so they never read
    // state.kind themselves.
    val phone = state.kind == DeviceKind.Phone
    // On phones, AllSet and WithoutMac get the modifier without the safe insets
    val inside = modifier.windowInsetsPadding(WindowInsets.safeUi)
    // Binding the step to a val lets each is branch pass the smart-cast subtype with its payload
    // to the step composable.
    when (val step = state.step) {
        is DeviceOnboardingStep.Account -> AccountStep(step, phone, state.thisDevice, state.thisModel.orEmpty(), actions, inside)
        is DeviceOnboardingStep.NameDevice -> NameDeviceStep(step, phone, state.thisDevice, state.thisModel.orEmpty(), actions, inside)
        is DeviceOnboardingStep.Setup -> SetupStep(step, actions, leadingPage, inside)
        is DeviceOnboardingStep.ExtendingStarts -> ExtendingStartsStep(step, phone, inside)
        // NotificationAccess and RestrictedSettings are matched by equality and carry no payload,
        // so only the flag, actions and modifier are passed.
        DeviceOnboardingStep.NotificationAccess -> NotificationAccessStep(phone, actions, inside)
        DeviceOnboardingStep.RestrictedSettings -> RestrictedSettingsStep(phone, actions, inside)
        is DeviceOnboardingStep.AllSet -> AllSetStep(step, phone, actions, if (phone) modifier else inside)
        is DeviceOnboardingStep.WithoutMac -> WithoutMacStep(step, phone, actions, if (phone) modifier else inside)
        is DeviceOnboardingStep.Reconnecting -> ReconnectingStep(step, phone, actions, inside)
    }
}

@Composable
private fun AccountStep(
    step: DeviceOnboardingStep.Account,
    phone: Boolean,
    thisDevice: DeviceForm,
    thisModel: String,
    actions: DeviceOnboardingActions,
    modifier: Modifier,
) {
    val account = step.account
    // This runs before any branch returns, so it is composed in all three account layouts.
    NeedsLinkingHost(account, actions.onAccount)
    // For example, a phone with signedInAs null gets the welcome screen and never reaches the
    // checks below.
    if (phone && account.signedInAs == null) {
        WelcomeStep(account, thisDevice, thisModel, actions, modifier)
        return
    }

    // After the return above, this holds for a signed-in phone or a signed-in larger screen. Only
    // a larger screen that is not signed in falls through.
    if (phone || account.signedInAs != null) {
        StepPage(
            phone,
            modifier,
            stringResource(Res.string.device_onboarding_looking_title),
            stringResource(Res.string.device_onboarding_account_body),
            { OnboardingArt(phone) },
        ) {
            SignInButtons(account, rememberSignInPress(account), actions.onAccount)
        }
        return
    }

    val spacing = LinkTheme.spacing
    val height = LinkTheme.density.largeControl
    val press = rememberSignInPress(account)
    // A failure takes precedence over the deleted and removed notes
    val note = account.failure ?: when {
        // While signing in, no note is shown even if deleted or removed is set, though a failure
        // still wins because of the elvis above.
        account.signingIn -> null
        account.deleted -> stringResource(Res.string.account_deleted_note)
        account.removed -> stringResource(Res.string.account_device_removed)
        else -> null
    }

    // Not signed in on a larger screen: offer signing in right here
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        // maxWidth comes from the BoxWithConstraints scope, so the panel is given the width
        // actually available to it.
        LetAccountInStep(
            account = account,
            error = note,
            press = press,
            onAccount = actions.onAccount,
            buttonHeight = height,
            maxWidth = maxWidth,
            contentModifier = Modifier.padding(spacing.s8),
        )
    }
}
