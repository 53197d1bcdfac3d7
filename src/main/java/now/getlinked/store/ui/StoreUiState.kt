package now.getlinked.store.ui

/** What the store shows: the live catalogue of [OfferCardUiState]s, or a state to show in the
 * panel's body instead of cards. */
internal sealed interface StoreUiState {
    /** Fetching the catalogue. */
    data object Loading : StoreUiState

    /** The live catalogue, one card per offer.
     *
     * [buying] is the offer being bought, [restoring] is true while purchases are being
     * restored, [message] is the outcome banner shown above the cards, [moving] is true while
     * purchases are moved to another account, [accountEmail] is the account's email or `null`
     * when there is none, and [subscribed] says a subscription is held. */
    data class Offers(
        val cards: List<OfferCardUiState>,
        val buying: String? = null,
        val restoring: Boolean = false,
        val message: StoreMessage? = null,
        val moving: Boolean = false,
        val accountEmail: String? = null,
        val subscribed: Boolean = false,
    ) : StoreUiState

    /** The store could not be reached. */
    data object Unreachable : StoreUiState

    /** Reachable, but nothing on sale here; [message] is the outcome of a restore, if one ran. */
    data class NothingOnSale(val message: StoreMessage? = null) : StoreUiState

    /** There are offers, but none can be bought from here. */
    data object NotPurchasable : StoreUiState

    /** The store is not open yet. */
    data object ComingSoon : StoreUiState

    /** A purchase is already held. */
    data object Purchased : StoreUiState

    /** A purchase is waiting to complete. */
    data object Pending : StoreUiState
}
