package now.getlinked.store.application

import now.getlinked.store.domain.Entitlement

/** Why a purchase could not be confirmed yet. */
enum class NotVerifiedReason {
    /** The server could not be reached. */
    Unreachable,

    /** The device could not prove its integrity. */
    Integrity,
}

/** What [Purchases] reports for a buy, a restore or a move, after the server had its say. */
sealed interface PurchaseResult {
    data class Purchased(val entitlement: Entitlement) : PurchaseResult
    data class AlreadyOwned(val entitlement: Entitlement) : PurchaseResult
    data object Pending : PurchaseResult
    data object Cancelled : PurchaseResult
    data class Unavailable(val reason: String) : PurchaseResult
    data object NothingToRestore : PurchaseResult
    data object Refused : PurchaseResult
    data class NotVerified(val reason: NotVerifiedReason) : PurchaseResult
    data class OnAnotherAccount(val token: String, val productId: String) : PurchaseResult
    data class MovedRecently(val afterMs: Long) : PurchaseResult
}
