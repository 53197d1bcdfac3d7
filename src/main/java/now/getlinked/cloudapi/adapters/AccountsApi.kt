/*
 * Turns account-lifecycle actions into JSON calls over a LinkApi and translates gateway
 * CloudException failures into the domain's own exception types. Deletion checks for an ID token
 * first, sends the partner fingerprints, then hands the raw answer to the companion's parse to
 * build a receipt. Removal decides between its failure types by the exact refusal text. The
 * companion helpers need no LinkApi, and the member appleCodes reuses the top-level factory with
 * this instance's api.
 */
package now.getlinked.cloudapi.adapters

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

import now.getlinked.account.domain.AccountDeletionException
import now.getlinked.account.domain.CloudException
import now.getlinked.account.domain.DeletionPending
import now.getlinked.account.domain.DeletionReceipt
import now.getlinked.account.domain.SignInMethodRemovalException
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ports.AccountDeletion
import now.getlinked.account.ports.AppleCodes
import now.getlinked.link.domain.Fingerprint

/**
 * The account-lifecycle calls over a [LinkApi]: account deletion
 * ([AccountDeletion]), sign-in method removal, and the Apple code relay.
 * Gateway failures are mapped onto the matching domain exceptions.
 */
class AccountsApi(
    private val api: LinkApi,
) : AccountDeletion {
    /**
     * Deletes the signed-in account (`DELETE account`), sending the
     * fingerprints of the partners to notify. The read timeout is
     * [READ_TIMEOUT_MS]. A missing token, a refusal or an unreachable gateway
     * ends in an [AccountDeletionException]; so does an answer that holds no
     * receipt.
     */
    override suspend fun delete(notified: List<Fingerprint>): DeletionReceipt {
        // Only the token's presence is checked, so a signed-out user fails with NeedsSignIn before
        // any request goes out.
        val token = api.idToken() ?: throw AccountDeletionException.NeedsSignIn("signed out")
        val body =
            buildJsonObject {
                // Each fingerprint goes in as a JSON string; an empty list still sends an empty
                // notified array.
                putJsonArray("notified") { notified.forEach { add(JsonPrimitive(it.value)) } }
            }
        val reply =
            try {
                // Only this call passes the longer read timeout; the other calls here use whatever
                // LinkApi applies by default.
                api.delete(LinkApi.path("account"), body, READ_TIMEOUT_MS)
            } catch (e: CloudException.Rejected) {
                // A null message becomes the empty string, which refusal maps to Rejected.
                throw refusal(e.message ?: "")
            } catch (e: CloudException.Unreachable) {
                throw AccountDeletionException.Unreachable(e.message ?: "")
            }
        // An answer that parse cannot read is reported as Unreachable, not as a refusal, because
        // the gateway accepted the request.
        return parse(reply) ?: throw AccountDeletionException.Unreachable("no receipt in the answer")
    }

    /**
     * Hands the account module the Apple authorization code for [client]
     * (`POST accounts/apple/token`). The answer is not read.
     */
    suspend fun sendAppleCode(
        code: String,
        client: String,
    ) {
        val body =
            buildJsonObject {
                put("code", code)
                put("client", client)
            }
        api.post(LinkApi.path("accounts", "apple", "token"), body)
    }

    /**
     * Removes one sign-in provider from the signed-in account
     * (`DELETE accounts/methods/{provider}`), returning who is still connected.
     *
     * Failure maps to the removal failure states:
     * [SignInMethodRemovalException.LastMethod] when the provider is the last
     * one, [SignInMethodRemovalException.NeedsSignIn] when the gateway asks for
     * a sign-in, [SignInMethodRemovalException.Rejected] for any other refusal
     * and [SignInMethodRemovalException.Unreachable] when the gateway cannot be
     * reached or answers without a method list.
     */
    suspend fun removeSignInMethod(provider: SignInProvider): Set<SignInProvider> {
        val reply =
            try {
                // The provider's id is the final path segment, so one call removes exactly one
                // provider.
                api.delete(LinkApi.path("accounts", "methods", provider.id))
            } catch (e: CloudException.Rejected) {
                val message = e.message ?: ""
                // Matching is on the whole message text, so any other wording, including a change
                // of case, falls through to Rejected.
                throw when (message) {
                    "the last sign-in method" -> SignInMethodRemovalException.LastMethod(message)
                    "sign in again", "sign in first" -> SignInMethodRemovalException.NeedsSignIn(message)
                    else -> SignInMethodRemovalException.Rejected(message)
                }
            } catch (e: CloudException.Unreachable) {
                throw SignInMethodRemovalException.Unreachable(e.message ?: "")
            }
        // A null answer, a non-object answer, or a methods value that is not an array all end in
        // Unreachable.
        val methods = (reply as? JsonObject)?.get("methods") as? JsonArray
            ?: throw SignInMethodRemovalException.Unreachable("no methods in the answer")
        // Entries that are not primitives, JSON nulls and ids SignInProvider.of does not resolve
        // are skipped, and repeated ids collapse into one set member. An empty array gives an
        // empty set without error.
        return methods.mapNotNull { SignInProvider.of((it as? JsonPrimitive)?.contentOrNull) }.toSet()
    }

    /**
     * These helpers are pure functions of their input, so they can be called without a LinkApi.
     */
    companion object {
        /** Read timeout of the account-deletion call, in milliseconds. */
        const val READ_TIMEOUT_MS = 90_000

        /**
         * Maps a gateway refusal onto the deletion failure it stands for:
         * "sign in again" and "sign in first" need a sign-in, anything else is
         * a plain rejection.
         */
        fun refusal(message: String): AccountDeletionException =
            if (message == "sign in again" || message == "sign in first") {
                AccountDeletionException.NeedsSignIn(message)
            } else {
                AccountDeletionException.Rejected(message)
            }

        /**
         * Reads the receipt out of the deletion answer; null when the gateway
         * answered something that is not a receipt. Unknown `pending` names
         * are dropped.
         */
        fun parse(reply: JsonElement?): DeletionReceipt? {
            val obj = reply as? JsonObject ?: return null
            // A missing, null or empty receiptId rejects the whole answer. A numeric id is
            // accepted as its text.
            val receiptId =
                (obj["receiptId"] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotEmpty() } ?: return null
            // The value must read as a Long, so a quoted "1700" passes, while "1.5" or a missing
            // field rejects the answer.
            val completedAtMs = (obj["completedAtMs"] as? JsonPrimitive)?.longOrNull ?: return null
            val pending =
                (obj["pending"] as? JsonArray ?: emptyList()).mapNotNull {
                    (it as? JsonPrimitive)?.contentOrNull?.let { name -> DeletionPending.of(name) }
                }
            // Optional counters default quietly: an absent pushed gives 0, and a quoted "3" still
            // reads as 3.
            val pushed = (obj["pushed"] as? JsonPrimitive)?.intOrNull ?: 0
            // Only a value that reads as a boolean counts; anything else, or an absent field,
            // gives false.
            val emailed = (obj["emailed"] as? JsonPrimitive)?.booleanOrNull ?: false
            return DeletionReceipt(receiptId, completedAtMs, pending, pushed, emailed)
        }
    }

    /** The Apple code relay for [client], bound to this instance's [LinkApi]. */
    fun appleCodes(client: String): AppleCodes = now.getlinked.cloudapi.adapters.appleCodes(client) { api }
}
