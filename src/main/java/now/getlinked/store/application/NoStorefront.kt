/*
 * Storefronts that sell nothing: sold elsewhere by default, or coming soon.
 */
package now.getlinked.store.application

import now.getlinked.store.ports.StoreAvailability

object NoStorefront: NothingToSell(StoreAvailability.SoldElsewhere) {
  object ComingSoon: NothingToSell(StoreAvailability.ComingSoon)
}
