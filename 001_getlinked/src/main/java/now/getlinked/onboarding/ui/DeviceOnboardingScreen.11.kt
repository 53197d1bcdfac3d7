/*
 * Previews of the device setup screen, each framed on one preview screen size. SetupOn wraps
 * SetupOnContent in PreviewOnScreen and supplies default sample cards when none are given. The
 * picker previews rely on those defaults. The finishing previews pass cards from finishing
 * instead. StepOn frames a single onboarding step the same way.
 */
package now.getlinked.onboarding.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.sampleFeatureCards
import now.getlinked.features.ui.sampleFinishing
import org.jetbrains.compose.ui.tooling.preview.Preview

// Setup screen framed on the given preview screen; sample cards default to the TV set on TV.
@Composable
private fun SetupOn(
  screen: PreviewScreen,
  cards: FeatureCardsUiState = sampleFeatureCards(tv = screen == PreviewScreen.Tv),
) {
  // The screen is passed both to the frame and to the content, so content sized for one screen
  // always sits in that screen's frame.
  PreviewOnScreen(screen, false) { SetupOnContent(screen = screen, cards = cards) }
}

/** The sample setup cards switched to their finishing state. */
private fun finishing(screen: PreviewScreen) =
  sampleFeatureCards(tv = screen == PreviewScreen.Tv)
    .copy(finishing = sampleFinishing())

// Setup picker on each preview screen.
@Preview @Composable private fun SetupPickerOnSmallPhonePreview() = SetupOn(PreviewScreen.SmallPhone)
@Preview @Composable private fun SetupPickerOnFoldCoverPreview() = SetupOn(PreviewScreen.FoldCover)
@Preview @Composable private fun SetupPickerOnFoldInnerPreview() = SetupOn(PreviewScreen.FoldInner)
@Preview @Composable private fun SetupPickerOnPhoneLandscapePreview() = SetupOn(PreviewScreen.PhoneLandscape)
@Preview @Composable private fun SetupPickerOnDevicePreview() = SetupOn(PreviewScreen.Device)
/**
 * Only this picker preview gets the TV card set by default; the other five get the non-TV set.
 */
@Preview @Composable private fun SetupPickerOnTvPreview() = SetupOn(PreviewScreen.Tv)

// The same setup screen in its finishing state on each preview screen.
@Preview @Composable private fun SetupFinishOnSmallPhonePreview() = SetupOn(PreviewScreen.SmallPhone, finishing(PreviewScreen.SmallPhone))
/**
 * The screen is repeated in finishing so the card set matches the frame; a mismatched pair, such
 * as Tv here, would show TV cards on a small phone.
 */
@Preview @Composable private fun SetupFinishOnFoldCoverPreview() = SetupOn(PreviewScreen.FoldCover, finishing(PreviewScreen.FoldCover))
@Preview @Composable private fun SetupFinishOnFoldInnerPreview() = SetupOn(PreviewScreen.FoldInner, finishing(PreviewScreen.FoldInner))
@Preview @Composable private fun SetupFinishOnPhoneLandscapePreview() = SetupOn(PreviewScreen.PhoneLandscape, finishing(PreviewScreen.PhoneLandscape))
@Preview @Composable private fun SetupFinishOnDevicePreview() = SetupOn(PreviewScreen.Device, finishing(PreviewScreen.Device))
@Preview @Composable private fun SetupFinishOnTvPreview() = SetupOn(PreviewScreen.Tv, finishing(PreviewScreen.Tv))

/**
 * Uses the same frame as SetupOn but shows one DeviceOnboardingStep through StepOnContent, without
 * any feature cards.
 */
@Composable
internal fun StepOn(screen: PreviewScreen, step: DeviceOnboardingStep) {
  PreviewOnScreen(screen, false) { StepOnContent(step = step) }
}
