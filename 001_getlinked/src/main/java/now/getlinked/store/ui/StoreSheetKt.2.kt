/*
 * Renders the store sheet in Compose previews, one function per screen state. Each preview builds
 * a StoreUiState.Offers from the shared PreviewCards list, sets one or two flags or a StoreMessage
 * notice, and passes it to SheetPreview. Some previews first copy the cards so that exactly one
 * card differs from the others.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Four sample offers shared by every preview. Only the last two set discount and detail, and only
 * the last sets plan to Plan.Perpetual; the others keep the constructor's defaults for those
 * fields.
 */
private val PreviewCards = listOf(
    OfferCardUiState(
        offerId = "bundle_plus",
        title = "4 Devices",
        price = "₹350",
        priceCaption = "for 8 months · ₹44/device/mo",
    ),
    OfferCardUiState(
        offerId = "monthly_premium",
        title = "Premium",
        price = "₹200/mo",
        priceCaption = "billed monthly",
    ),
    OfferCardUiState(
        offerId = "pro_year",
        title = "Bulk offer · 1 Device",
        price = "₹800",
        priceCaption = "for 12 months",
        discount = "33% OFF",
        detail = detailRows("Cheaper if you run several devices - move an Android to another laptop free"),
    ),
    OfferCardUiState(
        offerId = "perpetual",
        title = "Perpetual · 1 Device",
        price = "₹1,800",
        priceCaption = "one payment, yours forever",
        discount = "50% OFF",
        detail = detailRows("Pay once, keep it forever - no renewals"),
        plan = Plan.Perpetual,
    ),
)

@Preview
@Composable
private fun StoreOffersPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, signedInAs = "pat.doe@mail.example"))
}

// localApkOnAccount is flipped by hand here to show the store without an APK on the account.
@Preview
@Composable
private fun StoreOffersNoApkPreview() {
    // Calls StoreSheet directly instead of SheetPreview, so the composition local supplies the
    // state this preview shows.
    CompositionLocalProvider(localApkOnAccount provides false) { StoreSheet() }
}

@Preview
@Composable
private fun StoreUpgradePreview() {
    // Adds lead text above the same offers.
    SheetPreview(
        state =
            StoreUiState.Offers(PreviewCards),
        lead = "Mirror is one of the paid features. Upgrade your account to see a device's screen here.",
    )
}

@Preview
@Composable
private fun StoreBuyingPreview() {
    // The purchasing value starts with the third card's offerId, "pro_year", followed by "#0".
    SheetPreview(StoreUiState.Offers(PreviewCards, purchasing = "pro_year#0"))
}

@Preview
@Composable
private fun StoreRestoringPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, restoring = true))
}

@Preview
@Composable
private fun StoreNotVerifiedPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, notice = StoreMessage.NotVerified))
}

@Preview
@Composable
private fun StoreUnconfirmedPreview() {
    // Only index 0 ("bundle_plus") is unconfirmed, and the notice is IntegrityFailed.
    val cards = PreviewCards.mapIndexed { index, card -> card.copy(unconfirmed = index == 0) }
    SheetPreview(StoreUiState.Offers(cards, notice = StoreMessage.IntegrityFailed))
}

@Preview
@Composable
private fun StoreUnconfirmedFinishingPreview() {
    // Index 1 ("monthly_premium") is unconfirmed, with restoring set and the NotVerified notice,
    // unlike the preview above.
    val cards = PreviewCards.mapIndexed { index, card -> card.copy(unconfirmed = index == 1) }
    SheetPreview(StoreUiState.Offers(cards, restoring = true, notice = StoreMessage.NotVerified))
}

@Preview
@Composable
private fun StoreRefusedPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, notice = StoreMessage.Refused))
}

@Preview
@Composable
private fun StoreOnAnotherAccountPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, notice = StoreMessage.OnAnotherAccount))
}

@Preview
@Composable
private fun StoreMovingPreview() {
    // Uses the same notice as the preview above with moving set to true, so the two differ only in
    // that flag.
    SheetPreview(
        StoreUiState.Offers(PreviewCards, notice = StoreMessage.OnAnotherAccount, moving = true),
    )
}

@Preview
@Composable
private fun StoreMovedRecentlyPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, notice = StoreMessage.MovedRecently))
}

@Preview
@Composable
private fun StoreNothingToRestorePreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, notice = StoreMessage.NothingToRestore))
}

@Preview
@Composable
private fun StoreSubscribedPreview() {
    // The first card is marked as the current plan.
    val cards = PreviewCards.mapIndexed { index, card ->
        if (index == 0) card.copy(ownership = Ownership.Current) else card
    }
    // Sets subscribed alongside the marked card, so both show at once.
    SheetPreview(StoreUiState.Offers(cards, subscribed = true))
}
