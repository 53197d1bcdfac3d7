/*
 * Turns a saved account, meaning its profile plus refresh token, into a JSON string and back.
 * encode leaves out an absent photo or an empty provider list. decode walks the parsed tree and
 * returns null rather than throwing whenever the text or a required field is unusable, so a stored
 * blob either restores whole or is dropped.
 */
package now.getlinked.account.adapters

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

import now.getlinked.account.domain.Account
import now.getlinked.account.domain.SavedAccount
import now.getlinked.account.domain.SignInProvider

/**
 * JSON encoder/decoder for a saved account. Builds and reads the JSON tree
 * by hand instead of relying on `@Serializable`.
 */
object SavedAccountJson {
    fun encode(account: SavedAccount): String = buildJsonObject {
        put("uid", account.account.uid)
        put("email", account.account.email)
        put("name", account.account.name)
        account.account.photoUrl?.let { put("photoUrl", it) }
        // Providers are sorted by enum ordinal so the same set always encodes to the same text,
        // whatever order the set iterates in.
        if (account.account.providers.isNotEmpty()) {
            putJsonArray("providers") {
                account.account.providers
                    .sortedBy { it.ordinal }
                    .forEach { add(JsonPrimitive(it.id)) }
            }
        }
        put("refreshToken", account.refreshToken)
    }.toString()

    fun decode(json: String): SavedAccount? {
        // A parse error and a root that isn't an object both end as null here.
        val obj = runCatching { Json.parseToJsonElement(json) as? JsonObject }.getOrNull()
            ?: return null
        val uid = obj.field("uid") ?: return null
        val refreshToken = obj.field("refreshToken") ?: return null
        // Entries that aren't primitives, or for which SignInProvider.of gives null, are skipped,
        // and repeated entries collapse into one in the set.
        val providers = (obj["providers"] as? JsonArray).orEmpty()
            .mapNotNull { SignInProvider.of((it as? JsonPrimitive)?.contentOrNull) }
            .toSet()
        return SavedAccount(
            account = Account(
                uid = uid,
                email = obj.field("email").orEmpty(),
                name = obj.field("name").orEmpty(),
                photoUrl = obj.field("photoUrl"),
                providers = providers,
            ),
            refreshToken = refreshToken,
        )
    }

    /**
     * JSON null, objects and arrays all read as null, so a required field holding any of them
     * makes decode fail.
     */
    private fun JsonObject.field(name: String): String? =
        (this[name] as? JsonPrimitive)?.contentOrNull
}
