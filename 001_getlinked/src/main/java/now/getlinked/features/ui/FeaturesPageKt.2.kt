/*
 * Renders FeaturesPage in fixed states for the IDE preview, always inside LinkTheme, either with
 * LinkDensity.Pointer or with the theme's default density. Most previews pass no-op callbacks, so
 * the page cannot change what it shows. FeaturesOn turns a FeaturesView into a FeaturesState and
 * places the page in PreviewOnScreen at one of the PreviewScreen sizes. Only the cards preview
 * keeps state, so its toggles update the cards on screen.
 */
package now.getlinked.features.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

// Preview composables for the features page, and FeaturesOn, which shows the page
// with optional feature cards on a preview screen.
@Preview
@Composable
private fun FeaturesPageAllSetPreview() {
    LinkTheme(LinkDensity.Pointer) {
        FeaturesPage(
            state = FeaturesState.ByFeature,
            onVerifyAll = {},
        )
    }
}

@Preview
@Composable
private fun FeaturesPageAllSetDetailsPreview() {
    LinkTheme(LinkDensity.Pointer) {
        FeaturesPage(
            state = FeaturesState.ByFeatureDetails,
            onVerifyAll = {},
        )
    }
}

@Preview
@Composable
private fun FeaturesPageMacReadyPreview() {
    LinkTheme(LinkDensity.Pointer) {
        FeaturesPage(
            state = FeaturesState.ByFeatureMacReady,
            onVerifyAll = {},
        )
    }
}

@Preview
@Composable
private fun FeaturesPagePhoneAllSetPreview() {
    // LinkTheme is called here with no density argument, so the phone previews use its default
    // density instead of Pointer.
    LinkTheme {
        FeaturesPage(
            state = FeaturesState.ByFeature,
            onVerifyAll = {},
        )
    }
}

@Preview
@Composable
private fun FeaturesPagePhoneBatteryPreview() {
    LinkTheme {
        FeaturesPage(
            state = FeaturesState.ByPermission,
            onVerifyAll = {},
        )
    }
}

@Composable
private fun FeaturesOn(
    screen: PreviewScreen,
    view: FeaturesView? = FeaturesView.ByFeature,
    cards: FeatureCardsUiState? = null,
) {
    PreviewOnScreen(screen = screen) {
        FeaturesPage(
            state = if (view == FeaturesView.ByFeature) FeaturesState.ByFeature else FeaturesState.ByPermission,
            featureCards = cards,
            onVerifyAll = {},
        )
    }
}

/**
 * ByPermission fills the view parameter by position, and cards stays null.
 */
@Preview @Composable private fun FeaturesByPermissionOnSmallPhonePreview() =
    FeaturesOn(PreviewScreen.SmallPhone, FeaturesView.ByPermission)

/**
 * Both defaults apply, giving the ByFeature state with no feature cards.
 */
@Preview @Composable private fun FeaturesOnSmallPhonePreview() =
    FeaturesOn(PreviewScreen.SmallPhone)

@Preview @Composable private fun FeaturesOnPhoneLandscapePreview() =
    FeaturesOn(PreviewScreen.PhoneLandscape)

@Preview @Composable private fun FeaturesOnFoldCoverPreview() =
    FeaturesOn(PreviewScreen.FoldCover)

@Preview @Composable private fun FeaturesOnFoldInnerPreview() =
    FeaturesOn(PreviewScreen.FoldInner)

/**
 * Passing cards by name skips view, so these previews keep the default ByFeature state.
 */
@Preview @Composable private fun FeaturesWithCardsOnSmallPhonePreview() =
    FeaturesOn(PreviewScreen.SmallPhone, cards = sampleFeatureCards())

@Preview @Composable private fun FeaturesWithCardsOnPhoneLandscapePreview() =
    FeaturesOn(PreviewScreen.PhoneLandscape, cards = sampleFeatureCards())

@Preview @Composable private fun FeaturesWithCardsOnFoldInnerPreview() =
    FeaturesOn(PreviewScreen.FoldInner, cards = sampleFeatureCards())

@Preview
@Composable
private fun FeaturesPageWithCardsPreview() {
    LinkTheme(LinkDensity.Pointer) {
        // remember keeps the list across recompositions, and each assignment to cards recomposes
        // the page.
        var cards by remember { mutableStateOf(sampleFeatureCards()) }
        FeaturesPage(
            state = FeaturesState.ByFeature,
            featureCards = cards,
            onToggleFeature = { key, enabled ->
                cards = FeatureCardsUiState(cards.map { if (it.featureKey == key) it.copy(enabled = enabled) else it })
            },
            onVerifyAll = {},
        )
    }
}
