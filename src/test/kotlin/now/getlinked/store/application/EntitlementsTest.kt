package now.getlinked.store.application

import java.security.SecureRandom
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import now.getlinked.store.adapters.Ed25519Signatures
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.EntitlementClaims
import now.getlinked.store.domain.EntitlementToken
import now.getlinked.store.ports.EntitlementTokens
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

class EntitlementsTest {
    // A key pair made for this test only.
    private val private = Ed25519PrivateKeyParameters(SecureRandom())
    private val keys = mapOf("k1" to private.generatePublicKey().encoded)
    private val now = 1_000_000_000L
    private val caps = setOf(Capability.Remote, Capability.Mirror)

    private fun token(claims: EntitlementClaims, signer: Ed25519PrivateKeyParameters = private): String {
        val payload = EntitlementToken.payload(claims)
        val signature = Ed25519Signer().run { init(true, signer); update(payload, 0, payload.size); generateSignature() }
        return EntitlementToken.encode(payload, signature)
    }

    private fun claims(uid: String = "u1", iat: Long = now - 1000, exp: Long = now + 60_000, until: Long? = null) =
        EntitlementClaims(uid, caps, iat, exp, "k1", until)

    private fun entitlements(token: String?, uid: String? = "u1") = Entitlements(
        cloud = object : EntitlementTokens {
            override suspend fun token() = token
            override suspend fun keys() = keys
        },
        signatures = Ed25519Signatures,
        uid = { uid },
        clock = { now },
    )

    @Test
    fun `a signed token for this account grants its capabilities after refresh`(): Unit = runBlocking {
        val entitlements = entitlements(token(claims()))
        assertFalse(entitlements.known.value)
        assertFalse(entitlements.current.value.allows(Capability.Remote), "nothing is granted before the check")
        entitlements.refresh()
        assertTrue(entitlements.known.value)
        assertEquals(caps, entitlements.current.value.capabilities)
    }

    @Test
    fun `tokens that fail any check grant nothing`(): Unit = runBlocking {
        val good = token(claims())
        val (payload, signature) = good.split('.')
        val forged = EntitlementToken.encode(EntitlementToken.payload(claims().copy(capabilities = Entitlement.Everything)), byteArrayOf(1))
        val cases = mapOf(
            "signed by another key" to token(claims(), Ed25519PrivateKeyParameters(SecureRandom())),
            "signature moved onto other claims" to forged.substringBefore('.') + "." + signature,
            "another account" to token(claims(uid = "u2")),
            "expired" to token(claims(exp = now)),
            "lives longer than allowed" to token(claims(iat = now - 1000, exp = now - 1000 + EntitlementToken.MAX_LIFE_MS + 1)),
            "issued in the future" to token(claims(iat = now + Entitlements.CLOCK_SLACK_MS + 1)),
            "grant lapsed" to token(claims(until = now - 1)),
            "not a token" to payload,
        )
        for ((case, token) in cases) {
            val entitlements = entitlements(token)
            entitlements.refresh()
            assertEquals(Entitlement.Free, entitlements.current.value, case)
            assertTrue(entitlements.known.value, case)
        }
        val signedOut = entitlements(good, uid = null)
        signedOut.refresh()
        assertEquals(Entitlement.Free, signedOut.current.value, "signed out")
    }

    @Test
    fun `the Pro gate runs the block only for an included capability`() {
        val entered = mutableListOf<Capability>()
        val refused = mutableListOf<Capability>()
        val gate = ProGate({ it in caps }, { refused += it })
        gate.enter(Capability.Remote) { entered += Capability.Remote }
        gate.enter(Capability.Terminal) { entered += Capability.Terminal }
        assertEquals(listOf(Capability.Remote), entered)
        assertEquals(listOf(Capability.Terminal), refused)
    }
}
