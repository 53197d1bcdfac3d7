/*
 * Renders DeviceOnboardingScreen for previews at fixed device sizes and on a supplied
 * PreviewScreen. Each helper wraps the screen in a sized Wallpaper or PreviewOnScreen and builds a
 * DeviceOnboardingUiState from a DeviceKind, a step and a DeviceForm.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.account.ui.AccountUiState
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.link.domain.DeviceForm

// Tablet-sized preview of a single onboarding step.
@Composable
private fun DevicePreview(step: DeviceOnboardingStep, actions: DeviceOnboardingActions = DeviceOnboardingActions()) {
	// Fixed 1280 by 800 dp bounds, so the layout is wider than tall.
	Wallpaper(Modifier.size(1280.dp, 800.dp)) {
		// Pairs DeviceKind.Device with DeviceForm.Tablet; only the step varies.
		DeviceOnboardingScreen(DeviceOnboardingUiState(DeviceKind.Device, step, DeviceForm.Tablet), actions)
	}
}

// Phone-sized preview of a single onboarding step.
@Composable
private fun PhonePreview(
	step: DeviceOnboardingStep,
	actions: DeviceOnboardingActions = DeviceOnboardingActions(),
	thisDevice: DeviceForm
) {
	// Fixed 390 by 844 dp bounds, so the layout is taller than wide.
	Wallpaper(Modifier.size(390.dp, 844.dp)) {
		// The form comes from the caller, so a Phone-kind state can be shown with any DeviceForm.
		DeviceOnboardingScreen(DeviceOnboardingUiState(DeviceKind.Phone, step, thisDevice), actions)
	}
}

// TV-sized preview of a single onboarding step.
@Composable
private fun TvPreview(step: DeviceOnboardingStep) {
	Wallpaper(Modifier.size(LinkSizes.tvScreen)) {
		DeviceOnboardingScreen(
			DeviceOnboardingUiState(DeviceKind.Device, step, DeviceForm.Tv),
			DeviceOnboardingActions()
		)
	}
}

// Account step of onboarding, rendered on the given preview screen.
@Composable
fun OnboardingOn(screen: PreviewScreen) {
	PreviewOnScreen(screen) {
		// The kind follows screen.phone, the form comes from screen.thisDevice, and the step
		// is always Account with a default AccountUiState.
		DeviceOnboardingScreen(
			DeviceOnboardingUiState(
				if (screen.phone) DeviceKind.Phone else DeviceKind.Device,
				DeviceOnboardingStep.Account(AccountUiState()),
				screen.thisDevice
			),
			DeviceOnboardingActions()
		)
	}
}

/** The form of the device a preview screen stands for. */
internal val PreviewScreen.thisDevice: DeviceForm
	get() = when (this) {
		PreviewScreen.SmallPhone -> DeviceForm.SmallPhone
		PreviewScreen.FoldCover, PreviewScreen.FoldInner -> DeviceForm.Foldable
		PreviewScreen.PhoneLandscape -> DeviceForm.LargePhone
		PreviewScreen.DevicePortrait, PreviewScreen.Device -> DeviceForm.Tablet
		PreviewScreen.Tv -> DeviceForm.Tv
		PreviewScreen.IPhone, PreviewScreen.IPhoneLandscape -> DeviceForm.IPhone
		PreviewScreen.IPadPortrait, PreviewScreen.IPadLandscape, PreviewScreen.IPadSplit -> DeviceForm.IPad
	}
