/*
 * Shows the App Store purchase sheet in each state it can take, for design-time preview only.
 * Every function here is a private preview that passes AppStoreSheet a fixed StoreUiState and, in
 * some cases, a PlanUiState. Offer cards come from previewAppStoreCards, and some previews change
 * only the first card. The last group reuses one helper to draw the sheet inside device frames, so
 * layout can be checked at set screen sizes.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.store.domain.Store
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview @Composable private fun StoreAppStoreUnreachablePreview()   { AppStoreSheet(StoreUiState.Unreachable) }
@Preview @Composable private fun StoreAppStorePendingPreview()       { AppStoreSheet(StoreUiState.Pending) }
@Preview @Composable private fun StoreAppStorePurchasedPreview()     { AppStoreSheet(StoreUiState.Purchased) }
/**
 * mapIndexed copies only the card at index 0 with isHighlighted set, and passes the rest through
 * unchanged, so exactly one card stands out beside the NotVerified message.
 */
@Preview @Composable private fun StoreAppStoreNotVerifiedPreview()  {
    AppStoreSheet(
        StoreUiState.Offers(
            previewAppStoreCards.mapIndexed { i, card -> if (i == 0) card.copy(isHighlighted = true) else card },
            message = StoreMessage.NotVerified,
        ),
    )
}
@Preview @Composable private fun StoreAppStoreOnAnotherAccountPreview() {
    AppStoreSheet(
        StoreUiState.Offers(previewAppStoreCards, message = StoreMessage.OnAnotherAccount),
    )
}
@Preview @Composable private fun StoreAppStoreMovedRecentlyPreview() {
    AppStoreSheet(
        StoreUiState.Offers(previewAppStoreCards, message = StoreMessage.MovedRecently),
    )
}
@Preview @Composable private fun StoreAppStoreNothingToRestorePreview() {
    AppStoreSheet(
        StoreUiState.Offers(previewAppStoreCards, message = StoreMessage.NothingToRestore),
    )
}
/**
 * The first card is marked Ownership.Current to agree with isSubscribed, and the plan's store is
 * AppStore with isPro true, so the plan matches the sheet showing it.
 */
@Preview @Composable private fun StoreAppStoreSubscribedPreview() {
    AppStoreSheet(
        StoreUiState.Offers(
            previewAppStoreCards.mapIndexed { i, card -> if (i == 0) card.copy(ownership = Ownership.Current) else card },
            isSubscribed = true,
        ),
        PlanUiState(
            isMonth = true,
            period = OfferPeriod.Year,
            planPrice = "£25.99",
            renewsAt = "3 Nov 2027",
            isSubscribed = true,
            planId = "pro_year",
            store = Store.AppStore,
            isPro = true,
        ),
    )
}

/**
 * Same offers as the subscribed case, but the plan names Store.Play with isPro false, so the sheet
 * is shown a plan owned through another store.
 */
@Preview @Composable private fun StoreAppStoreProFromOtherStorePreview() {
    AppStoreSheet(
        StoreUiState.Offers(
            previewAppStoreCards.mapIndexed { i, card -> if (i == 0) card.copy(ownership = Ownership.Current) else card },
            isSubscribed = true,
        ),
        PlanUiState(
            isMonth = true,
            period = OfferPeriod.Year,
            planPrice = "£25.99",
            renewsAt = "3 Nov 2027",
            isSubscribed = true,
            planId = "pro_year",
            store = Store.Play,
            isPro = false,
        ),
    )
}

/** Play store with a plan that was bought on the App Store. */
@Preview @Composable private fun StorePlayProFromAppStorePreview() {

    // LocalStore and LocalPlan are provided for everything inside the block, so the sheet gets
    // store and plan from the composition rather than as arguments.
    CompositionLocalProvider(LocalStore provides Store.Play, LocalPlan provides PlanUiState(
        isMonth = true,
        period = OfferPeriod.Year,
        planPrice = "£25.99",
        renewsAt = "3 Nov 2027",
        isSubscribed = true,
        planId = "pro_year",
        store = Store.AppStore,
        isPro = false,
    )) { AppStoreSheet(StoreUiState.Offers(previewAppStoreCards)) }
}

/**
 * Shared by the device previews: PreviewInAppStore wraps PreviewFrame, which sizes the sheet to
 * the given screen with plain offers and no message.
 */
@Composable
private fun AppStoreOn(screen: PreviewScreen) {
    PreviewInAppStore {
        PreviewFrame(screen) {
            AppStoreSheet(StoreUiState.Offers(previewAppStoreCards))
        }
    }
}

/**
 * Each device needs its own preview line that calls AppStoreOn.
 */
@Preview @Composable private fun StoreAppStoreOnIPhonePreview()           { AppStoreOn(PreviewScreen.IPhone) }
@Preview @Composable private fun StoreAppStoreOnIPhoneLandscapePreview() { AppStoreOn(PreviewScreen.IPhoneLandscape) }
