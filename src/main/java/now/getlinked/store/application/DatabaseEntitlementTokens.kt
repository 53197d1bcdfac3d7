/*
 * Reads the signed-in account's entitlement token and the public keys that check it from the
 * realtime database: `users/{uid}/entitlement` holds the token text, `entitlementKeys/{keyId}`
 * each public key as standard base64.
 */
package now.getlinked.store.application

import kotlin.io.encoding.Base64
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.store.ports.EntitlementTokens

class DatabaseEntitlementTokens(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
) : EntitlementTokens {
    override suspend fun token(): String? {
        val uid = credentials.uid ?: return null
        val idToken = credentials.idToken() ?: return null
        return (database.get("users/$uid/entitlement", idToken) as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull
    }

    override suspend fun keys(): Map<String, ByteArray> {
        val idToken = credentials.idToken() ?: return emptyMap()
        val keys = database.get(KEYS, idToken) as? JsonObject ?: return emptyMap()
        return keys.mapNotNull { (id, value) ->
            val text = (value as? JsonPrimitive)?.takeIf { it.isString }?.content ?: return@mapNotNull null
            runCatching { Base64.decode(text) }.getOrNull()?.let { id to it }
        }.toMap()
    }

    companion object {
        const val KEYS = "entitlementKeys"
    }
}
