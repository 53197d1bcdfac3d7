/*
 * Previews the store sheet in each StoreUiState, passing every state to SheetPreview: loading and
 * error gates, offers with ownership marks and messages, and results after a purchase. The last
 * three previews instead place StoreSheet inside ModalSheetOn, each on a different preview screen,
 * so only the screen changes between them. Every offers preview draws its cards from PreviewCards.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Shared card list for every offers preview; each preview builds its ownership variants with copy,
 * so this list stays unchanged.
 */
private val PreviewCards = emptyList<OfferCardUiState>()

@Preview
@Composable
private fun StoreLifetimeOwnedPreview() {
    // The card at index 1 becomes the current one, and every other card, including index 0, is
    // marked included.
    val owned = PreviewCards.mapIndexed { i, c -> if (i == 1) c.copy(ownership = Ownership.Current) else c.copy(ownership = Ownership.Included) }
    SheetPreview(StoreUiState.Offers(cards = owned, showLinkPro = true))
}

@Preview
@Composable
private fun StoreAlreadyOwnedPreview() {
    // Only the card at index 0 becomes current, and the other cards keep their ownership as given.
    val owned = PreviewCards.mapIndexed { i, c -> if (i == 0) c.copy(ownership = Ownership.Current) else c }
    SheetPreview(StoreUiState.Offers(cards = owned, message = StoreMessage.AlreadyOwned, showLinkPro = true))
}

@Preview
@Composable
private fun StoreRestoredPreview() {
    SheetPreview(StoreUiState.Offers(cards = PreviewCards, message = StoreMessage.Restored))
}

@Preview
@Composable
private fun StoreLoadingPreview() {
    SheetPreview(StoreUiState.Loading)
}

@Preview
@Composable
private fun StoreUnreachablePreview() {
    SheetPreview(StoreUiState.Unreachable)
}

@Preview
@Composable
private fun StoreNothingOnSalePreview() {
    SheetPreview(StoreUiState.NothingOnSale)
}

@Preview
@Composable
private fun StoreNotPurchasablePreview() {
    SheetPreview(StoreUiState.NotPurchasable)
}

/** Coming-soon gate with no feature lead. */
@Preview
@Composable
private fun StoreComingSoonPreview() {
    SheetPreview(StoreUiState.ComingSoon)
}

/** Coming-soon gate with a feature lead. */
@Preview
@Composable
private fun StoreComingSoonLeadPreview() {
    // Same gate as the preview above, with lead text passed alongside it.
    SheetPreview(StoreUiState.ComingSoon, lead = "Extend is one of Link Pro’s features.")
}

@Preview
@Composable
private fun StorePurchasedPreview() {
    SheetPreview(StoreUiState.Purchased)
}

@Preview
@Composable
private fun StorePendingPreview() {
    SheetPreview(StoreUiState.Pending)
}

/**
 * The store sheet shown inside [ModalSheetOn] on the given preview screen.
 */
@Composable
private fun StoreOn(screen: PreviewScreen) {
    // Each screen preview uses the same offers state with Link Pro shown, so differences come only
    // from the screen, with 16 dp padding around the sheet.
    ModalSheetOn(screen) { Column(Modifier.padding(16.dp)) { StoreSheet(StoreUiState.Offers(cards = PreviewCards, showLinkPro = true)) } }
}

@Preview
@Composable
private fun StoreOnSmallPhonePreview() = StoreOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun StoreOnFoldCoverPreview() = StoreOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun StoreOnFoldInnerPreview() = StoreOn(PreviewScreen.FoldInner)
