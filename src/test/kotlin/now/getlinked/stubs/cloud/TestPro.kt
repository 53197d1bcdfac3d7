package now.getlinked.stubs.cloud

import java.security.SecureRandom
import kotlin.io.encoding.Base64
import kotlinx.serialization.json.JsonPrimitive
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.EntitlementClaims
import now.getlinked.store.domain.EntitlementToken
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/** The tests' signing key, one for every grant, so a grant to a second account leaves the first one's standing. */
private val key = Ed25519PrivateKeyParameters(SecureRandom())

/** Pro for [uid] in this cloud for [lifeMs], signed with a key made for the test alone (the store stays unpaid). */
internal fun CloudStub.grantPro(uid: String, lifeMs: Long = 3_600_000) {
    val now = System.currentTimeMillis()
    val payload = EntitlementToken.payload(EntitlementClaims(uid, Capability.entries.toSet(), now - 60_000, now + lifeMs, "test"))
    val signature = Ed25519Signer().run { init(true, key); update(payload, 0, payload.size); generateSignature() }
    state.db.set(listOf("entitlementKeys", "test"), JsonPrimitive(Base64.encode(key.generatePublicKey().encoded)))
    state.db.set(listOf("users", uid, "entitlement"), JsonPrimitive(EntitlementToken.encode(payload, signature)))
}
