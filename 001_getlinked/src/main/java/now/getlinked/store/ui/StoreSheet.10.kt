/*
 * Builds Compose previews of the store sheet across PreviewScreen sizes, each preview being a
 * one-line call into a shared helper. The coming-soon helper places StoreComingSoonContent inside
 * ModalSheetOn for the given screen. The App Store helper places AppStoreSheetContent inside
 * PreviewInAppStore with an optional plan. buyTag derives the buy button's test tag from an offer
 * card.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * These StoreOn previews cover landscape phone, device portrait, device and TV only, with no
 * small-phone or fold screens.
 */
@Preview @Composable private fun StoreOnPhoneLandscapePreview() = StoreOn(PreviewScreen.PhoneLandscape)
@Preview @Composable private fun StoreOnDevicePortraitPreview() = StoreOn(PreviewScreen.DevicePortrait)
@Preview @Composable private fun StoreOnDevicePreview() = StoreOn(PreviewScreen.Device)
@Preview @Composable private fun StoreOnTvPreview() = StoreOn(PreviewScreen.Tv)

/**
 * Lets each coming-soon preview differ only by the PreviewScreen it hands to ModalSheetOn.
 */
@Composable
private fun StoreComingSoonOn(screen: PreviewScreen) = ModalSheetOn(screen) {
    StoreComingSoonContent()
}

@Preview @Composable private fun StoreComingSoonOnSmallPhonePreview() = StoreComingSoonOn(PreviewScreen.SmallPhone)
@Preview @Composable private fun StoreComingSoonOnFoldCoverPreview() = StoreComingSoonOn(PreviewScreen.FoldCover)
@Preview @Composable private fun StoreComingSoonOnFoldInnerPreview() = StoreComingSoonOn(PreviewScreen.FoldInner)
@Preview @Composable private fun StoreComingSoonOnPhoneLandscapePreview() = StoreComingSoonOn(PreviewScreen.PhoneLandscape)
@Preview @Composable private fun StoreComingSoonOnDevicePortraitPreview() = StoreComingSoonOn(PreviewScreen.DevicePortrait)
@Preview @Composable private fun StoreComingSoonOnDevicePreview() = StoreComingSoonOn(PreviewScreen.Device)
@Preview @Composable private fun StoreComingSoonOnTvPreview() = StoreComingSoonOn(PreviewScreen.Tv)

// Test tag for an offer card's buy button; the card id is cut at its first '#'.
fun buyTag(card: OfferCardUiState): String = "e2e:store.buy.${card.id.substringBefore('#')}"

/**
 * The plan defaults to null, and every preview below leaves it unset.
 */
@Composable
private fun AppStoreSheet(state: StoreUiState, plan: PlanUiState? = null) = PreviewInAppStore(plan) { AppStoreSheetContent(state) }

/**
 * The Offers state pairs a card list with a sample signer email, and the regular variant differs
 * only in its cards.
 */
@Preview @Composable private fun StoreAppStoreOffersPreview() = AppStoreSheet(
    StoreUiState.Offers(
        cards = previewAppStoreCards,
        signerEmail = "sample.user@example.com",
    ),
)

@Preview @Composable private fun StoreAppStoreOffersRegularPreview() = AppStoreSheet(
    StoreUiState.Offers(
        cards = previewAppStoreCardsRegular,
        signerEmail = "sample.user@example.com",
    ),
)

/**
 * Loading passes no cards or email, so this renders the sheet's waiting state.
 */
@Preview @Composable private fun StoreAppStoreLoadingPreview() = AppStoreSheet(StoreUiState.Loading)
