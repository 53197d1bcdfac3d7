/*
 * Builds preview content for the device onboarding screen. Each helper puts together a
 * DeviceOnboardingUiState for one step and hands it, with default DeviceOnboardingActions, to
 * DeviceOnboardingScreen. The device kind follows the preview screen's phone flag, except in the
 * single-step helper, which fixes it to a phone.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import now.getlinked.account.ui.AccountUiState
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.features.ui.FeatureCardsUiState

/**
 * Preview content for the account step with Sign in with Apple on the given [screen].
 */
@Composable
private fun BoxScope.OnboardingWithAppleOnContent(
    screen: PreviewScreen,
    signingIn: Boolean,
) {
    // Only this helper sets thisDevice, taken from screen.thisDevice, and it always marks
    // Apple sign-in as available while signingIn controls the in-progress state.
    DeviceOnboardingScreen(
        DeviceOnboardingUiState(
            kind = if (screen.phone) DeviceKind.Phone else DeviceKind.Device,
            step = DeviceOnboardingStep.Account(
                account = AccountUiState(signingIn = signingIn, appleSignIn = true),
            ),
            thisDevice = screen.thisDevice,
        ),
        DeviceOnboardingActions(),
    )
}

/**
 * Preview content for the setup step showing [cards] on the given [screen].
 */
@Composable
internal fun BoxScope.SetupOnContent(
    screen: PreviewScreen,
    cards: FeatureCardsUiState,
) {
    // This call passes the trailing slot lambda, which the other helpers leave out. The setup step
    // receives the caller's cards unchanged.
    DeviceOnboardingScreen(
        DeviceOnboardingUiState(
            kind = if (screen.phone) DeviceKind.Phone else DeviceKind.Device,
            step = DeviceOnboardingStep.Setup(cards = cards),
        ),
        DeviceOnboardingActions(),
    ) { _, _ ->
        // Static stand-in for the slot content in previews.
    }
}

/**
 * Preview content for a single onboarding [step] on a phone.
 */
@Composable
internal fun BoxScope.StepOnContent(step: DeviceOnboardingStep) {
    // Every state field other than kind and step keeps its constructor default.
    DeviceOnboardingScreen(
        DeviceOnboardingUiState(kind = DeviceKind.Phone, step = step),
        DeviceOnboardingActions(),
    )
}

/** The account step with Sign in with Apple, framed on [screen]. */
@Composable
internal fun OnboardingWithAppleOn(screen: PreviewScreen, signingIn: Boolean = false) =
    PreviewOnScreen(screen) { OnboardingWithAppleOnContent(screen, signingIn) }
