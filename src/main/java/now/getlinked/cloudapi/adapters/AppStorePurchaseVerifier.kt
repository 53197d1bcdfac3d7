/*
 * Turns an App Store transaction into an entitlement by posting it to the server, and verify and
 * move differ only in the move flag sent in the body. Sign-in is checked first. A server refusal
 * becomes a plan-specific error when PlansApi.refusal recognises its message. An answer without a
 * parsable entitlement is treated as unreachable.
 */
package now.getlinked.cloudapi.adapters

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import now.getlinked.account.domain.CloudException
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ports.PurchaseVerifier

/**
 * Posts an App Store purchase transaction to the server and returns the entitlement it
 * answers with. A move of an existing plan goes through the same call with `move` set.
 */
class AppStorePurchaseVerifier(private val api: LinkApi) : PurchaseVerifier {
    override suspend fun verify(token: String, productId: String): Entitlement =
        purchase(token, move = false)

    override suspend fun move(token: String, productId: String): Entitlement =
        purchase(token, move = true)

    /**
     * The productId passed to verify and move is dropped here, so only the transaction token and
     * the move flag reach the server.
     */
    private suspend fun purchase(transaction: String, move: Boolean): Entitlement {
        // The token value is discarded, and the call only fails early with Unreachable when no one
        // is signed in.
        api.idToken() ?: throw CloudException.Unreachable("not signed in")
        val body = buildJsonObject {
            put("transaction", transaction)
            put("move", move)
        }
        val reply = try {
            api.post(LinkApi.path("plan", "app-store", "purchases"), body)
        } catch (refused: CloudException.Rejected) {
            // A known refusal becomes its own error; anything else travels on as it is.
            throw PlansApi.refusal(refused.message) ?: refused
        }
        return PlansApi.parseEntitlement(reply) ?: throw CloudException.Unreachable("no entitlement in the answer")
    }
}
