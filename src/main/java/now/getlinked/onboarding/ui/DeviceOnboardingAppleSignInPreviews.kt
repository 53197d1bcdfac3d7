/*
 * Declares private preview composables that each render the onboarding screen through
 * OnboardingWithAppleOn for one PreviewScreen size. The first group leaves signingIn at its
 * default, while the second passes signingIn = true so the same layout can be checked in its
 * signing-in state. No state is shared and call order does not matter, since each preview stands
 * alone.
 */
package now.getlinked.onboarding.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

// Apple button visible — preview across all devices

@Preview
@Composable
private fun OnboardingWithAppleOnPhoneLandscapePreview() {
    // Each preview differs only in its PreviewScreen value, so adding a device means copying one
    // function and changing that argument; each function name must stay unique in the file.
    OnboardingWithAppleOn(PreviewScreen.PhoneLandscape)
}

@Preview
@Composable
private fun OnboardingWithAppleOnDevicePortraitPreview() {
    OnboardingWithAppleOn(PreviewScreen.DevicePortrait)
}

@Preview
@Composable
private fun OnboardingWithAppleOnDevicePreview() {
    OnboardingWithAppleOn(PreviewScreen.Device)
}

@Preview
@Composable
private fun OnboardingWithAppleOnTvPreview() {
    OnboardingWithAppleOn(PreviewScreen.Tv)
}

@Preview
@Composable
private fun OnboardingWithAppleOnIPhonePreview() {
    OnboardingWithAppleOn(PreviewScreen.IPhone)
}

@Preview
@Composable
private fun OnboardingWithAppleOnIPhoneLandscapePreview() {
    OnboardingWithAppleOn(PreviewScreen.IPhoneLandscape)
}

@Preview
@Composable
private fun OnboardingWithAppleOnIPadPortraitPreview() {
    OnboardingWithAppleOn(PreviewScreen.IPadPortrait)
}

@Preview
@Composable
private fun OnboardingWithAppleOnIPadLandscapePreview() {
    OnboardingWithAppleOn(PreviewScreen.IPadLandscape)
}

@Preview
@Composable
private fun OnboardingWithAppleOnIPadSplitPreview() {
    OnboardingWithAppleOn(PreviewScreen.IPadSplit)
}

// Signing-in state

@Preview
@Composable
private fun OnboardingWithAppleSigningInOnIPhonePreview() {
    // signingIn is passed by name, so these calls do not depend on its position among
    // OnboardingWithAppleOn's parameters.
    OnboardingWithAppleOn(PreviewScreen.IPhone, signingIn = true)
}

@Preview
@Composable
private fun OnboardingWithAppleSigningInOnIPadLandscapePreview() {
    OnboardingWithAppleOn(PreviewScreen.IPadLandscape, signingIn = true)
}

@Preview
@Composable
private fun OnboardingWithAppleSigningInOnSmallPhonePreview() {
    // SmallPhone and FoldInner appear only in the signing-in group, so their default state has no
    // preview here.
    OnboardingWithAppleOn(PreviewScreen.SmallPhone, signingIn = true)
}

@Preview
@Composable
private fun OnboardingWithAppleSigningInOnFoldInnerPreview() {
    OnboardingWithAppleOn(PreviewScreen.FoldInner, signingIn = true)
}

@Preview
@Composable
private fun OnboardingWithAppleSigningInOnDevicePreview() {
    OnboardingWithAppleOn(PreviewScreen.Device, signingIn = true)
}

@Preview
@Composable
private fun OnboardingWithAppleSigningInOnDevicePortraitPreview() {
    OnboardingWithAppleOn(PreviewScreen.DevicePortrait, signingIn = true)
}

@Preview
@Composable
private fun OnboardingWithAppleSigningInOnTvPreview() {
    OnboardingWithAppleOn(PreviewScreen.Tv, signingIn = true)
}
