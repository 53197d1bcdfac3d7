/*
 * Builds the sorted App Store offer cards by matching catalogue ids and their tags to the store's
 * products, with an optional pay-as-you-go intro price on subscriptions.
 */
package now.getlinked.store.application

import now.getlinked.store.domain.AppStoreIntroMode
import now.getlinked.store.domain.AppStoreProduct
import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.OfferKind
import now.getlinked.store.domain.OfferTags

object AppStoreOffers {
  /**
   * Catalogue ids with no matching product, or whose tags grant no capabilities, are dropped.
   */
  fun offers(catalogue: Map<String, List<String>>, products: List<AppStoreProduct>): List<Offer>
    = products.associateBy(AppStoreProduct::id).let { byId ->
    catalogue.mapNotNull { (id, tags) ->
      val product = byId[id] ?: return@mapNotNull null
      val meaning = OfferTags.read(tags)
      if (meaning.capabilities.isEmpty()) return@mapNotNull null
      when (product.kind) {
        OfferKind.Subscription -> subscription(product, tags)
        OfferKind.OneTime -> Offer.oneTime(id, null, product.title, product.description, product.displayPrice, tags)
      }
    }.sortedWith(Offer.cardOrder)
  }

  private fun subscription(product: AppStoreProduct, tags: List<String>): Offer {
    val meaning = OfferTags.read(tags)
    // An intro is used only when the buyer is eligible, it is pay-as-you-go, it lasts at least one
    // period and its period equals the subscription's.
    val intro = product.intro?.takeIf {
      product.introEligible && it.mode == AppStoreIntroMode.PayAsYouGo && it.periodCount > 0
        && it.period == product.period
    }
    // If savePercent returns null, the card shows the regular price with no regular price or intro
    // periods.
    val save = intro?.let { Offer.savePercent(it.priceMicros, product.priceMicros) }
    return Offer(
      id = product.id, accountId = null, kind = OfferKind.Subscription,
      title = product.title, description = product.description,
      displayPrice = if (save != null && intro != null) intro.displayPrice else product.displayPrice,
      period = product.period?.iso, meaning = meaning,
      regularPrice = if (save != null) product.displayPrice else null,
      savePercent = save, introPeriods = intro?.periodCount?.takeIf { save != null },
    )
  }
}
