package now.getlinked.store.ports

import now.getlinked.store.domain.Entitlement

/**
 * The server that confirms a store purchase token and answers with the entitlement it grants.
 * Throws [PurchaseOnAnotherAccount], [PurchaseMovedRecently], [IntegrityUnavailable] or a
 * `CloudException` when it does not.
 */
interface PurchaseVerifier {
    suspend fun verify(token: String, productId: String): Entitlement

    /** Moves the purchase behind [token] onto the signed-in account. */
    suspend fun move(token: String, productId: String): Entitlement
}

/** The purchase belongs to another account. */
class PurchaseOnAnotherAccount(message: String? = null) : Exception(message)

/** The purchase was moved recently; it may move again after [afterMs] (epoch millis). */
class PurchaseMovedRecently(val afterMs: Long) : Exception("moved recently; again after $afterMs")

/** The device could not prove its integrity to the server. */
class IntegrityUnavailable(message: String? = null) : Exception(message)
