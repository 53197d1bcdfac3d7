/*
 * Renders single onboarding steps as static previews. Each wrapper builds a DeviceOnboardingState
 * whose page comes from the step and passes it to the device, phone or TV content composable
 * inside LinkTheme. The device wrapper keeps the state's default context, the phone wrapper sets
 * Phone and seeds the carousel index, and the TV wrapper sets Tv. Each @Preview below picks one
 * step variant.
 */
package now.getlinked.onboarding.ui

import androidx.compose.runtime.Composable
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.domain.DeviceForm
import org.jetbrains.compose.ui.tooling.preview.Preview

// Preview composables that render the device and TV onboarding steps inside the app theme.
@Composable
private fun DevicePreview(
    step: DeviceOnboardingStep,
    actions: DeviceOnboardingActions = DeviceOnboardingActions(),
) {
    // Every wrapper uses Touch density, including the TV one, so all previews share one spacing
    // scale.
    LinkTheme(density = LinkDensity.Touch) {
        DeviceContent(
            step = step,
            thisDevice = DeviceForm.LargePhone,
            state = DeviceOnboardingState(page = DeviceOnboardingPage(step)),
            actions = actions,
        )
    }
}

@Composable
private fun PhonePreview(
    step: DeviceOnboardingStep,
    actions: DeviceOnboardingActions = DeviceOnboardingActions(),
    thisDevice: DeviceForm? = DeviceForm.SmallPhone,
) {
    LinkTheme(density = LinkDensity.Touch) {
        // The carousel index comes from defaultCarouselIndex with the same Phone context that is
        // stored in the state, so the two agree.
        PhoneContent(
            step = step,
            thisDevice = thisDevice,
            state = DeviceOnboardingState(
                step = step.defaultCarouselIndex(DeviceOnboardingContext.Phone),
                page = DeviceOnboardingPage(step),
                context = DeviceOnboardingContext.Phone,
            ),
            actions = actions,
        )
    }
}

@Composable
private fun TvPreview(step: DeviceOnboardingStep) {
    LinkTheme(density = LinkDensity.Touch) {
        TvContent(
            step = step,
            state = DeviceOnboardingState(page = DeviceOnboardingPage(step), context = DeviceOnboardingContext.Tv),
            actions = DeviceOnboardingActions(),
        )
    }
}

@Preview
@Composable
private fun DeviceNameDevicePreview() = DevicePreview(DeviceOnboardingStep.NameDevice("Galaxy Tab A", "Galaxy Tab A"))

@Preview
@Composable
private fun DeviceNameDeviceWithoutMacPreview() = DevicePreview(DeviceOnboardingStep.NameDevice("Galaxy Tab A", "Galaxy Tab A", hasMac = false))

@Preview
@Composable
private fun TvNameDeviceWithoutMacPreview() = TvPreview(DeviceOnboardingStep.NameDevice("Living room TV", "Living room TV", hasMac = false))

/**
 * Passes the third NameDevice argument by position as true, unlike the variants that name hasMac =
 * false.
 */
@Preview
@Composable
private fun DeviceNameDeviceOverLimitPreview() = DevicePreview(DeviceOnboardingStep.NameDevice("Galaxy Tab A", "Galaxy Tab A", true))

@Preview
@Composable
private fun TvAccountPreview() = TvPreview(DeviceOnboardingStep.Account(AccountUiState()))

@Preview
@Composable
private fun TvNameDevicePreview() = TvPreview(DeviceOnboardingStep.NameDevice("Living room TV", "Living room TV"))

@Preview
@Composable
private fun TvExtendingPreview() = TvPreview(DeviceOnboardingStep.ExtendingStarts("Sam's MacBook Pro"))

/**
 * Reconnecting gets 0.4f here and null in the device preview, so both forms of its second argument
 * are rendered.
 */
@Preview
@Composable
private fun TvReconnectingPreview() = TvPreview(DeviceOnboardingStep.Reconnecting("Sam's MacBook Pro", 0.4f))

@Preview
@Composable
private fun DeviceExtendingPreview() = DevicePreview(DeviceOnboardingStep.ExtendingStarts("Sam's MacBook Pro"))

@Preview
@Composable
private fun DeviceReconnectingPreview() = DevicePreview(DeviceOnboardingStep.Reconnecting("Sam's MacBook Pro", null))
