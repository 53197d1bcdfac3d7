package now.getlinked.store.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.store.application.NotVerifiedReason
import now.getlinked.store.application.PurchaseResult
import now.getlinked.store.application.Purchases
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.Offer
import now.getlinked.store.ports.StoreAvailability
import now.getlinked.store.ui.OfferCardUiState
import now.getlinked.store.ui.OfferPeriod
import now.getlinked.store.ui.Ownership
import now.getlinked.store.ui.StoreEvent
import now.getlinked.store.ui.StoreMessage
import now.getlinked.store.ui.StoreUiState

/**
 * Runs one opening of the store sheet: loads the catalogue from [purchases], buys, restores and
 * reports each outcome as a [StoreUiState]. [close] ends the sheet. With [restoring] the sheet
 * was opened to restore purchases, so a restore starts at once.
 */
class StorePresenter(
    private val purchases: Purchases,
    private val scope: CoroutineScope,
    private val close: () -> Unit,
    restoring: Boolean,
    private val entitlement: StateFlow<Entitlement>,
    private val onManage: (productId: String?) -> Unit,
    private val accountEmail: () -> String?,
    private val onChangePlayAccount: () -> Unit,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    private val mutableState = MutableStateFlow<StoreUiState>(StoreUiState.Loading)
    internal val state: StateFlow<StoreUiState> = mutableState.asStateFlow()

    /** The catalogue as last loaded, by offer id. */
    private var offers: List<Offer> = emptyList()
    private var working: Job? = null

    init {
        scope.launch {
            load()
            if (restoring) restore()
        }
    }

    fun onEvent(event: StoreEvent) {
        when (event) {
            is StoreEvent.Buy -> offers.firstOrNull { it.id == event.id }?.let { buy(it) }
            // Nothing is shown when the last retry was too recent.
            StoreEvent.FinishPurchase -> launchWork { purchases.retryUnconfirmed(clock()) }
            StoreEvent.Restore -> if (working?.isActive != true) working = scope.launch { restore() }
            StoreEvent.Manage -> onManage(entitlement.value.productId)
            StoreEvent.Retry, StoreEvent.TryAgain -> if (working?.isActive != true) working = scope.launch { load() }
            StoreEvent.ChangePlayAccount -> onChangePlayAccount()
            StoreEvent.Close -> close()
        }
    }

    private suspend fun load() {
        if (purchases.availability == StoreAvailability.ComingSoon) {
            mutableState.value = StoreUiState.ComingSoon
            return
        }
        mutableState.value = StoreUiState.Loading
        val listed = runCatching { purchases.offers() }.getOrElse {
            mutableState.value = StoreUiState.Unreachable
            return
        }
        offers = listed
        mutableState.value = if (listed.isEmpty()) StoreUiState.NothingOnSale() else offersState()
    }

    /** The offers as cards, keeping the banner and flags of the state shown now. */
    private fun offersState(message: StoreMessage? = null): StoreUiState.Offers {
        val held = entitlement.value
        val unconfirmed = purchases.unconfirmed.value
        return StoreUiState.Offers(
            cards = offers.map { card(it, held, it.id in unconfirmed) },
            message = message,
            accountEmail = accountEmail(),
            subscribed = held.renewal != null && held.capabilities.isNotEmpty(),
        )
    }

    private fun buy(offer: Offer) {
        if (working?.isActive == true) return
        mutableState.update { (it as? StoreUiState.Offers)?.copy(buying = offer.id, message = null) ?: it }
        working = scope.launch { show(purchases.buy(offer), restored = false) }
    }

    private fun launchWork(block: suspend () -> PurchaseResult?) {
        if (working?.isActive == true) return
        working = scope.launch { block()?.let { show(it, restored = false) } }
    }

    private suspend fun restore() {
        mutableState.update { (it as? StoreUiState.Offers)?.copy(restoring = true, message = null) ?: it }
        show(purchases.restore(byUser = true), restored = true)
    }

    /** Shows what a buy or restore came to. */
    private fun show(result: PurchaseResult, restored: Boolean) {
        val message = when (result) {
            is PurchaseResult.Purchased -> if (restored) StoreMessage.Restored else {
                mutableState.value = StoreUiState.Purchased
                return
            }
            is PurchaseResult.AlreadyOwned -> StoreMessage.AlreadyOwned
            PurchaseResult.Pending -> {
                mutableState.value = StoreUiState.Pending
                return
            }
            PurchaseResult.Cancelled -> null
            is PurchaseResult.Unavailable -> StoreMessage.Unavailable
            PurchaseResult.NothingToRestore -> StoreMessage.NothingToRestore
            PurchaseResult.Refused -> StoreMessage.Refused
            is PurchaseResult.NotVerified -> when (result.reason) {
                NotVerifiedReason.Unreachable -> StoreMessage.NotVerified
                NotVerifiedReason.Integrity -> StoreMessage.IntegrityFailed
            }
            is PurchaseResult.OnAnotherAccount -> StoreMessage.OnAnotherAccount
            is PurchaseResult.MovedRecently -> StoreMessage.MovedRecently
        }
        mutableState.value = if (offers.isEmpty()) StoreUiState.NothingOnSale(message) else offersState(message)
    }

    internal companion object {
        /** One offer as a card; [held] decides whether it is already owned. */
        fun card(offer: Offer, held: Entitlement, unconfirmed: Boolean): OfferCardUiState {
            val grants = offer.meaning.capabilities
            val owned = when {
                held.productId == offer.id -> Ownership.Current
                grants.isNotEmpty() && grants.all(held::allows) -> Ownership.Included
                else -> Ownership.None
            }
            return OfferCardUiState(
                id = offer.id,
                title = offer.title,
                description = offer.description,
                price = offer.displayPrice,
                period = OfferPeriod.of(offer.kind, offer.period),
                regularPrice = offer.regularPrice,
                savePercent = offer.savePercent,
                introCycles = offer.introPeriods,
                owned = owned,
                unconfirmed = unconfirmed,
            )
        }
    }
}
