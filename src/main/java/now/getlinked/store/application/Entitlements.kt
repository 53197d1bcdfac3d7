/*
 * Holds the signed-in account's entitlement. Every token, fresh from the cloud or from the cache,
 * passes the same check before it counts: it decodes, names a known key, its signature verifies
 * over the claims bytes, it is for the signed-in account, it lives no longer than the token format
 * allows and it has not expired. Anything else counts as the free state. The grant inside is then
 * read at the cloud's time, so a lapsed one is free as well.
 */
package now.getlinked.store.application

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.EntitlementToken
import now.getlinked.store.ports.EntitlementCache
import now.getlinked.store.ports.EntitlementTokens
import now.getlinked.store.ports.SavedEntitlement
import now.getlinked.store.ports.SignatureCheck

/**
 * The current entitlement ([current]) and whether it has been settled yet ([known]).
 *
 * @param uid the signed-in account, read on every check.
 * @param clock the cloud's time in epoch millis.
 */
class Entitlements(
    private val cloud: EntitlementTokens,
    private val signatures: SignatureCheck,
    private val uid: () -> String?,
    private val clock: () -> Long,
    private val cache: EntitlementCache = EntitlementCache.None,
) {
    private val mutableCurrent = MutableStateFlow(Entitlement.Free)
    val current: StateFlow<Entitlement> = mutableCurrent.asStateFlow()

    private val mutableKnown = MutableStateFlow(false)
    val known: StateFlow<Boolean> = mutableKnown.asStateFlow()

    @Volatile
    private var held: SavedEntitlement? = null

    init {
        // A cached token is checked exactly like a fresh one.
        cache.load()?.let { saved ->
            held = saved
            check(saved)?.let { mutableCurrent.value = it }
        }
    }

    /** The cloud's time now. */
    fun now(): Long = clock()

    /**
     * Fetches the token again. Signed out gives the free state; a cloud that cannot be reached
     * keeps what the held token still grants.
     */
    suspend fun refresh() {
        if (uid() == null) {
            held = null
            cache.save(null)
            settle(Entitlement.Free)
            return
        }
        val fresh = runCatching {
            val token = cloud.token()
            token?.let { SavedEntitlement(it, cloud.keys()) }
        }
        fresh.onSuccess { saved ->
            held = saved
            cache.save(saved)
        }
        settle(held?.let(::check) ?: Entitlement.Free)
    }

    /** Reads the held token again at the current time, so a lapse or an expiry takes effect. */
    fun recheck() {
        mutableCurrent.value = held?.let(::check) ?: Entitlement.Free
    }

    /** Reads the token again while the app runs: at the current time each minute, fetched again every [REFRESH_MINUTES]. */
    suspend fun keepRead(): Nothing {
        var minutes = 0
        while (true) {
            delay(60_000)
            if (++minutes % REFRESH_MINUTES == 0) refresh() else recheck()
        }
    }

    /** The entitlement [token] grants the signed-in account now under [keys], or null when it grants nothing. */
    fun verify(token: String, keys: Map<String, ByteArray>): Entitlement? = check(SavedEntitlement(token, keys))

    private fun check(saved: SavedEntitlement): Entitlement? {
        val signed = EntitlementToken.decode(saved.token) ?: return null
        val claims = signed.claims
        val key = saved.keys[claims.keyId] ?: return null
        if (!signatures.verify(key, signed.payload, signed.signature)) return null
        val account = uid() ?: return null
        if (claims.uid != account) return null
        val now = clock()
        if (claims.expiresAtMs - claims.issuedAtMs > EntitlementToken.MAX_LIFE_MS) return null
        if (claims.issuedAtMs > now + CLOCK_SLACK_MS || now >= claims.expiresAtMs) return null
        return EntitlementToken.entitlement(claims).atOrFree(now)
    }

    private fun settle(entitlement: Entitlement) {
        mutableCurrent.value = entitlement
        mutableKnown.value = true
    }

    companion object {
        /** How far a token's issue time may lie ahead of the cloud's clock. */
        const val CLOCK_SLACK_MS = 5 * 60_000L

        /** How often the token is fetched again while the app runs. */
        const val REFRESH_MINUTES = 15
    }
}
