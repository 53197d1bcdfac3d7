/*
 * Drives buying and restoring for the signed-in account: each outcome from the Storefront becomes
 * a PurchaseResult, and every token is confirmed through the PurchaseVerifier before a purchase is
 * reported. The private verify helper is the one place where verifier answers and errors are
 * mapped. It also keeps the shared unconfirmed map in step: success and definite refusals drop the
 * product, while CloudException (other than Rejected) and IntegrityUnavailable record it with a
 * reason. restore sends everything the store owns through verify, and both watch and
 * retryUnconfirmed call restore again, the latter throttled by lastRetryMs.
 */
package now.getlinked.store.application

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import now.getlinked.account.domain.CloudException
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.PurchaseOutcome
import now.getlinked.store.domain.Store
import now.getlinked.store.ports.IntegrityUnavailable
import now.getlinked.store.ports.PurchaseMovedRecently
import now.getlinked.store.ports.PurchaseOnAnotherAccount
import now.getlinked.store.ports.PurchaseVerifier
import now.getlinked.store.ports.StoreAvailability
import now.getlinked.store.ports.Storefront

/**
 * The whole purchase flow above the [Storefront] port and varying only by the platform implementations of [Storefront] and [PurchaseVerifier].
 *
 * A [PurchaseResult.Purchased] is returned only after the server has verified the entitlement.
 */
class Purchases(
    private val storefront: Storefront,
    private val verifier: PurchaseVerifier,
    private val accountId: () -> String?,
    private val refresh: suspend () -> Unit,
) {

    /**
     * Keyed by product id, so a later answer for the same product replaces the earlier reason; it
     * is changed only through update, so concurrent verifications do not drop each other's
     * entries.
     */
    private val _unconfirmed = MutableStateFlow<Map<String, NotVerifiedReason>>(emptyMap())

    /** The buys nobody could confirm yet, by product id with the reason. */
    val unconfirmed: StateFlow<Map<String, NotVerifiedReason>> = _unconfirmed.asStateFlow()

    /** Whether buying is possible at all here. */
    val available: Boolean get() = storefront.available

    /** Which store runs this client. */
    val store: Store? get() = storefront.store

    /** Emits when the store's availability changes. */
    val availabilityChanges: Flow<Unit> get() = storefront.availabilityChanges

    /** What the store said last about being available. */
    val availability: StoreAvailability get() = storefront.availability

    /** The offers from the store, in card order. */
    suspend fun offers(): List<Offer> = storefront.offers().sortedWith(Offer.cardOrder)

    /**
     * Buys [offer] for the signed-in account and confirms it server-side before reporting the outcome.
     */
    suspend fun buy(offer: Offer): PurchaseResult {
        // accountId is read on every call, so a sign-out between calls is noticed; null returns
        // Unavailable before the store is touched.
        val account = accountId() ?: return PurchaseResult.Unavailable("not signed in")
        return when (val outcome = storefront.buy(offer, account)) {
            is PurchaseOutcome.Bought -> verify(outcome.token, outcome.productId)
            is PurchaseOutcome.AlreadyOwned -> {
                // Without a token there is nothing to check, so restore what the store owns instead.
                val verified = if (outcome.token.isEmpty()) {
                    restore()
                } else {
                    verify(outcome.token, outcome.productId)
                }
                // A confirmed owned item is reported as AlreadyOwned with the same entitlement;
                // any other answer, such as NotVerified or NothingToRestore from restore, passes
                // through unchanged.
                if (verified is PurchaseResult.Purchased) PurchaseResult.AlreadyOwned(verified.entitlement) else verified
            }
            is PurchaseOutcome.Pending -> {
                // The server is told about the pending buy; its answer does not change the result.
                if (outcome.token.isNotEmpty()) runCatching { verifier.verify(outcome.token, outcome.productId) }
                // Verifier failures are swallowed by runCatching and an empty token skips the
                // call, so Pending is the result in every case.
                PurchaseResult.Pending
            }
            PurchaseOutcome.Cancelled -> PurchaseResult.Cancelled
            is PurchaseOutcome.Unavailable -> PurchaseResult.Unavailable(outcome.reason)
        }
    }

    /**
     * Restores whatever this store's account owns, confirming each purchase server-side.
     *
     * With [byUser], the store is synced first; otherwise only what the store already knows of is confirmed.
     */
    suspend fun restore(byUser: Boolean = false): PurchaseResult {
        if (accountId() == null) return PurchaseResult.Unavailable("not signed in")
        // A failed sync still lets the restore go on with what the store already knows.
        if (byUser) runCatching { storefront.sync() }
        val owned = storefront.owned()
        if (owned.isEmpty()) return PurchaseResult.NothingToRestore
        // The result is the last answer, except that an answer other than a purchase never replaces a purchase.
        var result: PurchaseResult = PurchaseResult.NothingToRestore
        for (purchase in owned) {
            val outcome = verify(purchase.token, purchase.productId)
            // Example: owned items answering Purchased, NotVerified, Refused end with Purchased,
            // because the later answers cannot replace it; answering NotVerified, Refused ends
            // with Refused, the last one.
            if (outcome is PurchaseResult.Purchased || result !is PurchaseResult.Purchased) result = outcome
        }
        return result
    }

    /** Restores again on every change the store reports, until cancelled. */
    suspend fun watch() {
        // runCatching keeps a throwing restore, for example from storefront.owned or refresh, from
        // ending the collection.
        storefront.changes.collect { runCatching { restore(byUser = false) } }
    }

    /**
     * Sends the customer to the store's own subscription management screen.
     *
     * @return the store's answer, or `false` when it failed.
     */
    suspend fun manage(): Boolean = runCatching { storefront.manage() }.getOrDefault(false)

    /**
     * Restores again while some purchases are still unconfirmed, at most once every [RETRY_MS] by [nowMs].
     *
     * @return `null` when nothing was retried.
     */
    suspend fun retryUnconfirmed(nowMs: Long): PurchaseResult? {
        if (_unconfirmed.value.isEmpty()) return null
        // Example with RETRY_MS of 300000: after a retry at 1000, a call at 250000 differs by
        // 249000 and is skipped, while a call at 301000 differs by exactly 300000 and retries;
        // with no earlier retry the check passes.
        if (lastRetryMs?.let { nowMs - it < RETRY_MS } == true) return null
        // The stamp is set before restore runs, so a restore that fails or throws still counts
        // toward the interval.
        lastRetryMs = nowMs
        return restore(byUser = false)
    }

    private var lastRetryMs: Long? = null

    /**
     * Moves the purchase [token] for [productId] onto the signed-in account.
     */
    suspend fun move(token: String, productId: String): PurchaseResult {
        if (accountId() == null) return PurchaseResult.Unavailable("not signed in")
        // Uses the same result mapping and unconfirmed bookkeeping as a normal check, but the
        // entitlement comes from verifier.move.
        return verify(token, productId) { verifier.move(token, productId) }
    }

    private suspend fun verify(
        token: String,
        productId: String,
        ask: suspend () -> Entitlement = { verifier.verify(token, productId) },
    ): PurchaseResult {
        val entitlement = try {
            ask()
        } catch (e: PurchaseOnAnotherAccount) {
            _unconfirmed.update { it - productId }
            return PurchaseResult.OnAnotherAccount(token, productId)
        } catch (e: PurchaseMovedRecently) {
            _unconfirmed.update { it - productId }
            return PurchaseResult.MovedRecently(e.afterMs)
        } catch (e: CloudException.Rejected) {
            _unconfirmed.update { it - productId }
            return PurchaseResult.Refused
        } catch (e: CloudException) {
            return unconfirmed(productId, NotVerifiedReason.Unreachable)
        } catch (e: IntegrityUnavailable) {
            return unconfirmed(productId, NotVerifiedReason.Integrity)
        }
        _unconfirmed.update { it - productId }
        // refresh runs only after a confirmed entitlement and after the product has left the
        // unconfirmed map; if it throws, Purchased is not returned.
        refresh()
        return PurchaseResult.Purchased(entitlement)
    }

    /**
     * Adds the product or overwrites its earlier reason, which keeps retryUnconfirmed active until
     * a later verify removes it.
     */
    private fun unconfirmed(productId: String, reason: NotVerifiedReason): PurchaseResult {
        _unconfirmed.update { it + (productId to reason) }
        return PurchaseResult.NotVerified(reason)
    }

    companion object {
        /**
         * Five minutes in milliseconds.
         */
        const val RETRY_MS = 5 * 60_000L
    }
}
