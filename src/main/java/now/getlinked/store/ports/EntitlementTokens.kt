package now.getlinked.store.ports

import kotlin.io.encoding.Base64

/**
 * Where the signed entitlement of the signed-in account comes from: the cloud issues the token and
 * publishes the public keys (by key id) its signatures can be checked with.
 */
interface EntitlementTokens {
    /** The account's current token, or null when the cloud holds none. */
    suspend fun token(): String?

    /** The Ed25519 public keys (32 raw bytes each) by key id. */
    suspend fun keys(): Map<String, ByteArray>
}

/** Keeps the last token and keys across starts, so a start without the cloud still knows the plan. */
interface EntitlementCache {
    fun load(): SavedEntitlement?
    fun save(saved: SavedEntitlement?)

    companion object {
        /** Keeps nothing. */
        val None: EntitlementCache = object : EntitlementCache {
            override fun load(): SavedEntitlement? = null
            override fun save(saved: SavedEntitlement?) {}
        }
    }
}

/** A token as received, with the keys it was received with. */
class SavedEntitlement(val token: String, val keys: Map<String, ByteArray>) {
    /** The keys as one line of `keyId=base64` pairs, for a settings file. */
    fun keysText(): String = keys.entries.joinToString(";") { (id, key) -> id + "=" + Base64.encode(key) }

    companion object {
        /** The keys [keysText] wrote; pairs that do not read are left out. */
        fun keysOf(text: String?): Map<String, ByteArray> = text.orEmpty().split(';').mapNotNull { pair ->
            val id = pair.substringBefore('=', "").takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            runCatching { Base64.decode(pair.substringAfter('=')) }.getOrNull()?.let { id to it }
        }.toMap()
    }
}
