/*
 * Turns signed entitlement claims into the dotted token string and back again. A signer calls
 * payload to fix the exact claim bytes, and encode joins them with the signature. Going the other
 * way, decode splits, base64-decodes and parses a token into a SignedEntitlementToken whose
 * payload is the very bytes the signature covers. entitlement then maps the claims it reads to an
 * Entitlement with no renewal and no store. Nothing here holds mutable state.
 */
package now.getlinked.store.domain

import kotlin.io.encoding.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

/**
 * The wire format of a signed entitlement: two base64url segments joined by a dot, each written
 * without `=` padding —
 *
 * ```
 * base64url(claims-json) . base64url(signature)
 * ```
 *
 * The claims segment is exactly the bytes the signature covers, so verifying a token needs no
 * re-serialisation: check the signature against that segment, then read the claims out of it.
 *
 * This never reads a clock — an expired token still decodes; whether it is honoured is the
 * verifier's decision.
 */
object EntitlementToken {
    /** The longest a token may live: seven days. */
    const val MAX_LIFE_MS: Long = 7L * 24 * 60 * 60_000

    /**
     * Writes segments without padding, and on decode accepts segments with or without trailing
     * padding.
     */
    private val base64 = Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT_OPTIONAL)

    // Read-only: the signature covers the claims bytes, so nothing here ever re-serialises them.
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The bytes the signer signs and a verifier checks: the claims as this module writes them.
     *
     * Throws on a claim that holds a quote or a backslash, since the format cannot carry one.
     */
    fun payload(claims: EntitlementClaims): ByteArray =
        payloadOrNull(claims) ?: throw IllegalArgumentException("an entitlement claim holds a quote or a backslash")

    /** The encoded form of [claims] with [signature]. */
    fun encode(claims: EntitlementClaims, signature: ByteArray): String = encode(payload(claims), signature)

    /** Like [encode], but null rather than a throw on a claim the format cannot represent. */
    fun encodeOrNull(claims: EntitlementClaims, signature: ByteArray): String? =
        payloadOrNull(claims)?.let { encode(it, signature) }

    /** Like [encode], when the claims segment already exists. */
    fun encode(payload: ByteArray, signature: ByteArray): String =
        base64.encode(payload) + "." + base64.encode(signature)

    /**
     * The two signed parts of [token] and the claims read from them, still unverified — or null for
     * anything that is not one: a missing separator, an empty segment, a third segment, bytes out of
     * the url-safe alphabet, or claims that cannot be read. Verifying is the caller's job.
     */
    fun decode(token: String): SignedEntitlementToken? {
        val separator = token.indexOf('.')
        // indexOf gives -1 when there is no dot and 0 when the claims segment is empty, and a dot
        // as the last character leaves the signature segment empty. All three cases are rejected,
        // so "claims", ".sig" and "claims." each give null.
        if (separator <= 0 || separator == token.length - 1) return null
        // A third segment means this is not a token of this format.
        if (token.indexOf('.', startIndex = separator + 1) >= 0) return null
        // Each segment decodes on its own, and a character outside the alphabet in either one
        // makes the whole token null.
        val payload = decodeOrNull(token.substring(0, separator)) ?: return null
        val signature = decodeOrNull(token.substring(separator + 1)) ?: return null
        // Claims are parsed from the same bytes kept as payload, so what a verifier checks and
        // what the caller reads are one byte sequence.
        val claims = claimsOf(payload) ?: return null
        return SignedEntitlementToken(claims, payload, signature)
    }

    /**
     * The [Entitlement] a token's claims describe. No capabilities is the free state; any
     * capability makes it a purchase.
     */
    fun entitlement(claims: EntitlementClaims): Entitlement = Entitlement(
        capabilities = claims.capabilities,
        source = if (claims.capabilities.isEmpty()) EntitlementSource.Free else EntitlementSource.Purchase,
        until = claims.until,
        productId = claims.productId,
        renewal = null,
        store = null,
    )

    /** The JSON a signer writes, or null for a claim the format cannot represent — see [payload]. */
    private fun payloadOrNull(claims: EntitlementClaims): ByteArray? {
        // This writes its own strings, so a quote or a backslash would land in the wire bytes
        // unescaped; such claims are refused instead.
        if (listOfNotNull(claims.uid, claims.keyId, claims.productId).any { it.any { c -> c == '"' || c == '\\' } }) return null
        // Wire names are sorted so a capability set gives the same bytes whatever its iteration
        // order; a set of "b" and "a" writes ["a","b"], and an empty set writes [].
        val capabilities = claims.capabilities.map { it.wire }.sorted().joinToString(",") { "\"$it\"" }
        // Fields go out in a fixed order with no spaces, so equal claims give equal bytes, for
        // example {"uid":"u","caps":[],"iat":1,"exp":2,"kid":"k"} when until and productId are
        // null.
        val json = buildString {
            append("{\"uid\":\"").append(claims.uid).append("\",")
            append("\"caps\":[").append(capabilities).append("],")
            append("\"iat\":").append(claims.issuedAtMs).append(',')
            append("\"exp\":").append(claims.expiresAtMs).append(',')
            append("\"kid\":\"").append(claims.keyId).append('"')
            // Optional claims are left out when absent.
            claims.until?.let { append(",\"until\":").append(it) }
            claims.productId?.let { append(",\"productId\":\"").append(it).append('"') }
            append('}')
        }
        return json.encodeToByteArray()
    }

    /**
     * Turns a base64 failure into null, so decode rejects the token without throwing.
     */
    private fun decodeOrNull(part: String): ByteArray? = try {
        base64.decode(part)
    } catch (e: IllegalArgumentException) {
        null
    }

    private fun claimsOf(payload: ByteArray): EntitlementClaims? {
        val root = try {
            // kotlinx.serialization's SerializationException is an IllegalArgumentException, so
            // malformed JSON also lands in this catch.
            json.parseToJsonElement(payload.decodeToString())
        } catch (e: IllegalArgumentException) {
            return null
        }
        val obj = root as? JsonObject ?: return null
        // uid, iat, exp and kid are required. A missing one, a non-primitive value or a JSON null
        // rejects the token, and so does a time that does not read as a Long.
        val uid = (obj["uid"] as? JsonPrimitive)?.contentOrNull ?: return null
        val issuedAtMs = (obj["iat"] as? JsonPrimitive)?.longOrNull ?: return null
        val expiresAtMs = (obj["exp"] as? JsonPrimitive)?.longOrNull ?: return null
        val keyId = (obj["kid"] as? JsonPrimitive)?.contentOrNull ?: return null
        // Capability names this client does not know are dropped rather than failing the token.
        val capabilities = (obj["caps"] as? JsonArray)
            .orEmpty()
            .mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.let { wire -> Capability.of(wire) } }
            .toSet()
        // until and productId are optional, so an absent or unreadable value becomes null instead
        // of failing the token.
        val until = (obj["until"] as? JsonPrimitive)?.longOrNull
        val productId = (obj["productId"] as? JsonPrimitive)?.contentOrNull
        return EntitlementClaims(uid, capabilities, issuedAtMs, expiresAtMs, keyId, until, productId)
    }
}
