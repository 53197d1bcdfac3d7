/*
 * Previews render each onboarding step through StepOn on both a small phone and a phone in
 * landscape, so every step is checked at a narrow size and at a short one. The private helpers
 * below wrap the shared account composables for the account step. Each helper that takes actions
 * passes actions.onAccount along, so page, button and cancel events all reach the same handler.
 * The account state passed in decides what each helper shows.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.account.ui.AccountPage
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.SignInButtons
import now.getlinked.account.ui.SignInCancelSlot
import now.getlinked.account.ui.SignInPress
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.AppIcon
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun StepNameDeviceOnSmallPhonePreview() {
  // Draft and suggested are equal here, so the naming step is previewed as if the user had not yet
  // edited the suggested name.
  StepOn(
    PreviewScreen.SmallPhone,
    DeviceOnboardingStep.NameDevice(draft = "Pixel 9", suggested = "Pixel 9"),
  )
}

@Preview
@Composable
private fun StepNameDeviceOnPhoneLandscapePreview() {
  StepOn(
    PreviewScreen.PhoneLandscape,
    DeviceOnboardingStep.NameDevice(draft = "Pixel 9", suggested = "Pixel 9"),
  )
}

@Preview
@Composable
private fun StepNotificationsOnSmallPhonePreview() {
  StepOn(PreviewScreen.SmallPhone, step = DeviceOnboardingStep.NotificationAccess)
}

@Preview
@Composable
private fun StepNotificationsOnPhoneLandscapePreview() {
  StepOn(PreviewScreen.PhoneLandscape, step = DeviceOnboardingStep.NotificationAccess)
}

@Preview
@Composable
private fun StepRestrictedSettingsOnSmallPhonePreview() {
  StepOn(PreviewScreen.SmallPhone, step = DeviceOnboardingStep.RestrictedSettings)
}

@Preview
@Composable
private fun StepRestrictedSettingsOnPhoneLandscapePreview() {
  StepOn(PreviewScreen.PhoneLandscape, step = DeviceOnboardingStep.RestrictedSettings)
}

@Preview
@Composable
private fun StepAllSetOnSmallPhonePreview() {
  // AllSet is the only step besides NameDevice that carries a name, so its previews pass a long
  // device name.
  StepOn(PreviewScreen.SmallPhone, step = DeviceOnboardingStep.AllSet(deviceName = "Sam's MacBook Pro"))
}

@Preview
@Composable
private fun StepAllSetOnPhoneLandscapePreview() {
  StepOn(PreviewScreen.PhoneLandscape, step = DeviceOnboardingStep.AllSet(deviceName = "Sam's MacBook Pro"))
}

/** The account step's app icon, smaller on phones. */
@Composable
private fun AccountStepIcon(phone: Boolean) {
  // Phones get 64 dp and larger screens 88 dp. Whether the screen counts as a phone is decided by
  // the caller.
  AppIcon(size = if (phone) 64.dp else 88.dp)
}

/** The account step's page, capped in width. */
@Composable
private fun ColumnScope.AccountStepPage(
  account: AccountUiState,
  actions: DeviceOnboardingActions,
) {
  // The 560 dp cap keeps the page from stretching across wide layouts such as landscape.
  AccountPage(
    account,
    actions.onAccount,
    Modifier.widthIn(max = 560.dp),
    showBrand = false,
  )
}

/** The account step's message, tinted as danger when the last attempt failed. */
@Composable
private fun ColumnScope.AccountStepMessage(
  account: AccountUiState,
  message: String,
) {
  // Any non-null failure turns the text to the danger color. Once the state's failure is null
  // again, the text returns to text2.
  val failed = account.failure != null
  Text(
    text = message,
    style = MaterialTheme.typography.bodyMedium,
    color = if (failed) LinkTheme.colors.danger else LinkTheme.colors.text2,
    textAlign = TextAlign.Center,
  )
}

/** The account step's sign-in buttons, filling the panel's width. */
@Composable
private fun FlowRowScope.AccountStepButtons(
  account: AccountUiState,
  press: SignInPress,
  actions: DeviceOnboardingActions,
  height: Dp,
) {
  // The caller chooses the height and it is passed through unchanged, so every sign-in button gets
  // the same height.
  SignInButtons(account, press, actions.onAccount, Modifier.fillMaxWidth(), height)
}

/** The account step's cancel slot. */
@Composable
private fun AccountStepCancel(
  account: AccountUiState,
  actions: DeviceOnboardingActions,
  content: @Composable () -> Unit,
) {
  // Only the caller's content is supplied here. The account state and the handler are passed
  // through to SignInCancelSlot as they are.
  SignInCancelSlot(account, actions.onAccount, content = content)
}
