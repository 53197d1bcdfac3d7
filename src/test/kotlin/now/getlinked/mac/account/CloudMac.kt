package now.getlinked.mac.account

import java.nio.file.Files
import java.security.SecureRandom
import kotlin.io.encoding.Base64
import kotlinx.serialization.json.JsonPrimitive
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.EntitlementClaims
import now.getlinked.store.domain.EntitlementToken
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.signin.StandInBrowser
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/** A MacApp in its own data folder on the cloud stand-in, its sign-in pages pointed at it; [close] ends both. */
class CloudMac(folder: String) : AutoCloseable {
    val stub = CloudStub(port = 0).start()
    private val data = Files.createTempDirectory(folder).toFile()
    val app: MacApp

    init {
        System.setProperty("getlinked.dataDir", data.path)
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        val base = stub.baseUrl
        app = MacApp(
            MacConfig(
                cloud = CloudSettings("$base/v1", "$base/db", "$base/gateway", stub.apiKey, emptyList()),
                dataDir = data,
                googleClientId = "getlinked-local",
                googleClientSecret = "",
                appleServicesId = "getlinked.local",
                appleCallbackUrl = "$base/gateway/accounts/apple/callback",
            ),
        )
    }

    override fun close() {
        app.quit()
        stub.close()
        System.clearProperty(StandInBrowser.IDP_URL)
        System.clearProperty("getlinked.dataDir")
        data.deleteRecursively()
    }
}

/** Pro for [uid], signed with a key made for this test alone. */
fun CloudStub.grantPro(uid: String) {
    val key = Ed25519PrivateKeyParameters(SecureRandom())
    val now = System.currentTimeMillis()
    val payload = EntitlementToken.payload(EntitlementClaims(uid, Capability.entries.toSet(), now - 60_000, now + 3_600_000, "test"))
    val signature = Ed25519Signer().run { init(true, key); update(payload, 0, payload.size); generateSignature() }
    state.db.set(listOf("entitlementKeys", "test"), JsonPrimitive(Base64.encode(key.generatePublicKey().encoded)))
    state.db.set(listOf("users", uid, "entitlement"), JsonPrimitive(EntitlementToken.encode(payload, signature)))
}
