package now.getlinked.store.domain

/**
 * What a signed entitlement token states: the account ([uid]), the capabilities it grants, when it
 * was issued and stops being honoured (epoch millis), the signing key's id, and optionally when the
 * grant itself lapses and the product behind it.
 */
data class EntitlementClaims(
    val uid: String,
    val capabilities: Set<Capability>,
    val issuedAtMs: Long,
    val expiresAtMs: Long,
    val keyId: String,
    val until: Long? = null,
    val productId: String? = null,
)

/** A decoded token: its [claims], the exact [payload] bytes the [signature] covers, and the signature. */
class SignedEntitlementToken(
    val claims: EntitlementClaims,
    val payload: ByteArray,
    val signature: ByteArray,
)
