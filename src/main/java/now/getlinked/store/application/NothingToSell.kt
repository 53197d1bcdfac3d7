/*
 * Base for storefronts that can't sell: each reports unavailable with its own availability reason,
 * lists no offers or owned purchases, and answers every purchase with Unavailable.
 */
package now.getlinked.store.application

import kotlinx.coroutines.flow.Flow
import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.OwnedPurchase
import now.getlinked.store.domain.PurchaseOutcome
import now.getlinked.store.domain.Store
import now.getlinked.store.ports.StoreAvailability
import now.getlinked.store.ports.Storefront

sealed class NothingToSell(override val availability: StoreAvailability): Storefront {
  override val available = false
  override suspend fun offers(): List<Offer> = emptyList()
  /**
   * No store is reached; the offer and account are ignored.
   */
  override suspend fun buy(offer: Offer, accountId: String): PurchaseOutcome
    = PurchaseOutcome.Unavailable("this build can't sell")
  override suspend fun owned(): List<OwnedPurchase> = emptyList()
}
