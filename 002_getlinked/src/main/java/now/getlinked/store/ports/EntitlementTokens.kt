package now.getlinked.store.ports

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
class SavedEntitlement(val token: String, val keys: Map<String, ByteArray>)
