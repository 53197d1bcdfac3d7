package now.getlinked.store.ui

import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.OfferKind

/**
 * A surface asked for the store: the lead sentence saying what the user wanted, the capability
 * it needs (null when the store was opened for itself) and the paywall lead it came from.
 */
data class StoreRequest(
    val lead: String,
    val capability: Capability? = null,
    val origin: PaywallLead? = null,
)

/** How often an offer is paid for. */
enum class OfferPeriod {
    Week, Month, Year, Once, Other;

    companion object {
        /** The period of an offer of [kind] billed every ISO-8601 [period] (`P1M`, `P1Y`, ...). */
        fun of(kind: OfferKind, period: String?): OfferPeriod = when {
            kind == OfferKind.OneTime || period == null -> Once
            period == "P1W" || period == "P7D" -> Week
            period == "P1M" -> Month
            period == "P1Y" || period == "P12M" -> Year
            else -> Other
        }
    }
}

/** Whether the account already holds what an offer sells. */
enum class Ownership { None, Current, Included }

/** One offer card in the store. */
data class OfferCardUiState(
    val id: String,
    val title: String,
    val description: String,
    /** The price as the store shows it. */
    val price: String,
    val period: OfferPeriod,
    /** A short note on the card, such as "Best value". */
    val badge: String? = null,
    val featured: Boolean = false,
    /** The price after the introductory one, while an introductory price applies. */
    val regularPrice: String? = null,
    val savePercent: Int? = null,
    /** How many periods the introductory price lasts. */
    val introCycles: Int? = null,
    val owned: Ownership = Ownership.None,
    /** Bought, but the server has not confirmed it yet. */
    val unconfirmed: Boolean = false,
)

/** The outcome banner above the offers. */
enum class StoreMessage {
    OnAnotherAccount, NotVerified, IntegrityFailed, Refused, Unavailable, NothingToRestore,
    AlreadyOwned, Restored, MovedRecently, UpdateFailed,
}

/** Where a held plan stands. */
enum class PlanStatus { Active, Cancelled, PaymentRetrying }

/** What the store sheet and paywall ask of their presenter. */
sealed interface StoreEvent {
    data class Buy(val id: String) : StoreEvent

    /** Ask the server again about a purchase it has not confirmed. */
    data object FinishPurchase : StoreEvent

    data object Restore : StoreEvent

    /** Manage the subscription in the store. */
    data object Manage : StoreEvent

    /** Load the catalogue again. */
    data object Retry : StoreEvent

    data object TryAgain : StoreEvent

    data object ChangePlayAccount : StoreEvent

    data object Close : StoreEvent
}
