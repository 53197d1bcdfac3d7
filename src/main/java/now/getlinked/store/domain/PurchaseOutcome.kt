package now.getlinked.store.domain

/** What the store said about one purchase attempt, before the server confirms anything. */
sealed interface PurchaseOutcome {
    data class Bought(val token: String, val productId: String) : PurchaseOutcome
    data class AlreadyOwned(val token: String, val productId: String) : PurchaseOutcome
    data class Pending(val token: String, val productId: String) : PurchaseOutcome
    data object Cancelled : PurchaseOutcome
    data class Unavailable(val reason: String) : PurchaseOutcome
}

/** A purchase the store reports the account holds. */
data class OwnedPurchase(val token: String, val productId: String)
