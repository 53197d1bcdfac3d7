/*
 * Declares design-time previews of DeviceOnboardingScreen at its Account step. Each OnboardingOn
 * or OnboardingWithAppleOn preview renders the screen inside PreviewOnScreen for one PreviewScreen
 * and derives thisDevice from that same screen through the thisDevice extension, so the layout and
 * the device form always match. The Apple variants set hasAppleSignIn and can show the signing-in
 * state. All of them share previewOnboardingActions, and nothing here holds state.
 */
package now.getlinked.onboarding.ui

import androidx.compose.runtime.Composable
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.domain.DeviceForm
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview @Composable private fun PhoneAccountLargePhonePreview() =
    PhonePreview(DeviceOnboardingStep.Account(AccountUiState()), thisDevice = DeviceForm.LargePhone)

/**
 * Leaves thisDevice to PhonePreview's default, unlike the LargePhone preview above, and shows the
 * step while signingIn is true.
 */
@Preview @Composable private fun PhoneAccountSigningInPreview() =
    PhonePreview(DeviceOnboardingStep.Account(AccountUiState(signingIn = true)))

/**
 * The onboarding flow on every [PreviewScreen], with the device form matching the screen.
 */
@Composable
private fun OnboardingOn(screen: PreviewScreen) = PreviewOnScreen(screen, false) {
    // Only the Account step with a default AccountUiState appears; for example, FoldInner yields
    // DeviceForm.Foldable.
    DeviceOnboardingScreen(step = DeviceOnboardingStep.Account(AccountUiState()), actions = previewOnboardingActions, thisDevice = screen.thisDevice)
}

/**
 * The onboarding with the Continue-with-Apple button, on the compact and fold screens. [signingIn] previews
 * the in-flight state.
 */
@Composable
internal fun OnboardingWithAppleOn(screen: PreviewScreen, signingIn: Boolean = false) = PreviewOnScreen(screen, false) {
    DeviceOnboardingScreen(
        step = DeviceOnboardingStep.Account(AccountUiState(hasAppleSignIn = true, signingIn = signingIn)),
        actions = previewOnboardingActions,
        thisDevice = screen.thisDevice,
    )
}

/** The device form a preview screen stands for. */
private val PreviewScreen.thisDevice: DeviceForm
    get() = when (this) {
        // This when is an expression with no else branch, so every PreviewScreen value must be
        // listed, and adding a screen without a branch stops compilation. Several screens share
        // one form; for example, both iPad orientations and IPadSplit map to IPad.
        PreviewScreen.SmallPhone -> DeviceForm.SmallPhone
        PreviewScreen.FoldCover, PreviewScreen.FoldInner -> DeviceForm.Foldable
        PreviewScreen.PhoneLandscape -> DeviceForm.LargePhone
        PreviewScreen.DevicePortrait, PreviewScreen.Device -> DeviceForm.Tablet
        PreviewScreen.Tv -> DeviceForm.Tv
        PreviewScreen.IPhone, PreviewScreen.IPhoneLandscape -> DeviceForm.IPhone
        PreviewScreen.IPadPortrait, PreviewScreen.IPadLandscape, PreviewScreen.IPadSplit -> DeviceForm.IPad
    }

/** [OnboardingOn] on each screen width. */

@Preview @Composable private fun OnboardingOnSmallPhonePreview() = OnboardingOn(PreviewScreen.SmallPhone)

@Preview @Composable private fun OnboardingOnFoldCoverPreview() = OnboardingOn(PreviewScreen.FoldCover)

@Preview @Composable private fun OnboardingOnFoldInnerPreview() = OnboardingOn(PreviewScreen.FoldInner)

@Preview @Composable private fun OnboardingOnPhoneLandscapePreview() = OnboardingOn(PreviewScreen.PhoneLandscape)

@Preview @Composable private fun OnboardingOnDevicePortraitPreview() = OnboardingOn(PreviewScreen.DevicePortrait)

@Preview @Composable private fun OnboardingOnDevicePreview() = OnboardingOn(PreviewScreen.Device)

@Preview @Composable private fun OnboardingOnTvPreview() = OnboardingOn(PreviewScreen.Tv)

/**
 * None of these pass signingIn, so it stays false.
 */
@Preview @Composable private fun OnboardingWithAppleOnSmallPhonePreview() = OnboardingWithAppleOn(PreviewScreen.SmallPhone)

@Preview @Composable private fun OnboardingWithAppleOnFoldCoverPreview() = OnboardingWithAppleOn(PreviewScreen.FoldCover)

@Preview @Composable private fun OnboardingWithAppleOnFoldInnerPreview() = OnboardingWithAppleOn(PreviewScreen.FoldInner)
