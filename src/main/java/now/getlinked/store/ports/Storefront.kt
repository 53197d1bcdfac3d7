package now.getlinked.store.ports

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.OwnedPurchase
import now.getlinked.store.domain.PurchaseOutcome
import now.getlinked.store.domain.Store

/**
 * The store inside a build. It lists the offers this build sells, attempts a purchase, and reports
 * what the account owns.
 */
public interface Storefront {

    /** Whether this build can complete a purchase at all. */
    public val available: Boolean

    /** The store to quote and complain to, or `null` when there is none. */
    public val store: Store? get() = null

    /**
     * Whether this account may complete a purchase here. Defaults to [StoreAvailability.Sells] when
     * [available], otherwise [StoreAvailability.SoldElsewhere].
     */
    public val availability: StoreAvailability get() =
        if (available) StoreAvailability.Sells else StoreAvailability.SoldElsewhere

    /** The subscription offers this build sells, each with its product and base plan. */
    public suspend fun offers(): List<Offer>

    /** Runs the store's purchase flow for [offer] on behalf of [accountId]. */
    public suspend fun buy(offer: Offer, accountId: String): PurchaseOutcome

    /** Restores purchases and reports every subscription the account holds. */
    public suspend fun owned(): List<OwnedPurchase>

    /** Emits whenever the owned set may have changed without this code having asked. Never fires by default. */
    public val changes: Flow<Unit> get() = emptyFlow()

    /** Asks the store whether it is holding anything pending, and reports whether the store answered at all. */
    public suspend fun sync(): Boolean = true

    /** Emits whenever [availability] may have changed. Never fires by default. */
    public val availabilityChanges: Flow<Unit> get() = emptyFlow()

    /** Opens the store's own management flow for the live subscription, and reports whether it could be offered. */
    public suspend fun manage(): Boolean = false
}
