/*
 * Forwards every member to one of two storefronts, chosen by the current value of a boolean state
 * flow, so a flip takes effect on the next call. The selling storefront is created only when
 * something touches it while the flag is true. The change flows follow the flag rather than a
 * single storefront.
 */
package now.getlinked.store.application

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.OwnedPurchase
import now.getlinked.store.domain.PurchaseOutcome
import now.getlinked.store.domain.Store
import now.getlinked.store.ports.StoreAvailability
import now.getlinked.store.ports.Storefront

/**
 * Routes every call to the selling [Storefront] while [selling] is true and to [otherwise] while it
 * is false, reading the flag on each call.
 *
 * The selling storefront is built on first use.
 */
class SwitchedStorefront(
    private val selling: StateFlow<Boolean>,
    whenSelling: () -> Storefront,
    private val otherwise: Storefront,
) : Storefront {
    /**
     * Kotlin's default lazy mode is synchronized, so the factory runs at most once, even across
     * threads.
     */
    private val sells: Storefront by lazy(whenSelling)

    private val now: Storefront get() = if (selling.value) sells else otherwise

    override val available: Boolean get() = now.available

    override val store: Store? get() = now.store

    override val availability: StoreAvailability get() = now.availability

    override suspend fun offers(): List<Offer> = now.offers()

    override suspend fun buy(offer: Offer, accountId: String): PurchaseOutcome = now.buy(offer, accountId)

    override suspend fun owned(): List<OwnedPurchase> = now.owned()

    /**
     * flatMapLatest cancels the previous inner flow on each flag value, so the selling
     * storefront's changes stop being relayed once the flag turns false. The other storefront's
     * changes are never relayed.
     */
    override val changes: Flow<Unit> get() = selling.flatMapLatest { selling -> if (selling) sells.changes else emptyFlow() }

    // Each flag value may change which storefront answers, so it signals an availability change.
    override val availabilityChanges: Flow<Unit> get() = selling.map { }

    override suspend fun sync(): Boolean = now.sync()

    override suspend fun manage(): Boolean = now.manage()
}
