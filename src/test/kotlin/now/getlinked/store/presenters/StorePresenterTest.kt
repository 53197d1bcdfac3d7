package now.getlinked.store.presenters

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.store.application.Purchases
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.EntitlementSource
import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.OfferKind
import now.getlinked.store.domain.OfferMeaning
import now.getlinked.store.domain.OwnedPurchase
import now.getlinked.store.domain.PurchaseOutcome
import now.getlinked.store.ports.PurchaseVerifier
import now.getlinked.store.ports.Storefront
import now.getlinked.store.ui.OfferPeriod
import now.getlinked.store.ui.Ownership
import now.getlinked.store.ui.StoreEvent
import now.getlinked.store.ui.StoreMessage
import now.getlinked.store.ui.StoreUiState

class StorePresenterTest {
    private val year = Offer("pro_year", null, OfferKind.Subscription, "Pro", "All of it", "£25.99", "P1Y", OfferMeaning(setOf(Capability.Remote)))
    private val pro = Entitlement(setOf(Capability.Remote), EntitlementSource.Purchase, productId = "pro_year")

    /** A store that sells [year] once [up]; buying it is bought, and nothing is owned before. */
    private inner class Shop(var up: Boolean = true) : Storefront {
        override val available = true
        override suspend fun offers(): List<Offer> = if (up) listOf(year) else error("offline")
        override suspend fun buy(offer: Offer, accountId: String) = PurchaseOutcome.Bought("t1", offer.id)
        override suspend fun owned(): List<OwnedPurchase> = emptyList()
    }

    private fun presenter(shop: Shop, held: Entitlement = Entitlement.Free): StorePresenter {
        val verifier = object : PurchaseVerifier {
            override suspend fun verify(token: String, productId: String) = pro
            override suspend fun move(token: String, productId: String) = pro
        }
        val purchases = Purchases(shop, verifier, accountId = { "u1" }, refresh = {})
        return StorePresenter(
            purchases, CoroutineScope(Dispatchers.Unconfined), close = {}, restoring = false,
            entitlement = MutableStateFlow(held), onManage = {}, accountEmail = { null }, onChangePlayAccount = {},
        )
    }

    private fun <T> StorePresenter.awaitState(check: (StoreUiState) -> T?): T = runBlocking {
        withTimeout(5_000) { state.first { check(it) != null } }.let(check)!!
    }

    @Test
    fun loadsTheCatalogueAndBuysAnOffer() {
        val store = presenter(Shop())
        val offers = store.awaitState { it as? StoreUiState.Offers }
        val card = offers.cards.single()
        assertEquals(OfferPeriod.Year, card.period)
        assertEquals(Ownership.None, card.owned)

        store.onEvent(StoreEvent.Buy(card.id))
        store.awaitState { it as? StoreUiState.Purchased }
    }

    @Test
    fun anUnreachableStoreCanBeRetried() {
        val shop = Shop(up = false)
        val store = presenter(shop)
        store.awaitState { it as? StoreUiState.Unreachable }

        shop.up = true
        store.onEvent(StoreEvent.Retry)
        assertIs<StoreUiState.Offers>(store.awaitState { it as? StoreUiState.Offers })
    }

    @Test
    fun restoringWithNothingOwnedSaysSoAndTheHeldPlanIsMarkedCurrent() {
        val store = presenter(Shop(), held = pro)
        val offers = store.awaitState { it as? StoreUiState.Offers }
        assertEquals(Ownership.Current, offers.cards.single().owned)

        store.onEvent(StoreEvent.Restore)
        val after = store.awaitState { (it as? StoreUiState.Offers)?.takeIf { o -> o.message != null } }
        assertEquals(StoreMessage.NothingToRestore, after.message)
        assertTrue(!after.restoring)
    }
}
