/*
 * Stand-in for the App Store (stubs/), for a Mac run where StoreKit can't: a storefront that is
 * there and names the App Store, but has no products and takes no payment. Every purchase comes
 * back unavailable and the account owns nothing, so it stays unpaid; the cloud stand-in's
 * purchase check knows no App Store transaction either.
 */
package now.getlinked.stubs.store

import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.OwnedPurchase
import now.getlinked.store.domain.PurchaseOutcome
import now.getlinked.store.domain.Store
import now.getlinked.store.ports.Storefront

object UnpaidAppStore : Storefront {
    override val available: Boolean = true

    override val store: Store = Store.AppStore

    override suspend fun offers(): List<Offer> = emptyList()

    override suspend fun buy(offer: Offer, accountId: String): PurchaseOutcome =
        PurchaseOutcome.Unavailable("the App Store stand-in takes no payment")

    override suspend fun owned(): List<OwnedPurchase> = emptyList()
}
