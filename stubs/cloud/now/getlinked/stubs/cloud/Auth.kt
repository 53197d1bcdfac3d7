/*
 * Stand-in for Firebase auth's REST API (stubs/): accounts:signInWithIdp, accounts:lookup,
 * accounts:update and the secure-token refresh (`token`), with JWT-shaped id tokens (HS256,
 * carrying user_id, sub, auth_time, iat, exp) signed by this stand-in's own key. Provider id
 * tokens are those the Google and Apple stand-ins issue (same key); Apple's must carry the
 * SHA-256 of the nonce the sign-in sends. One account per email: an identity whose email belongs
 * to an account of another provider gets needConfirmation until it is linked.
 */
package now.getlinked.stubs.cloud

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class Auth(private val stub: CloudStub) {
    private val accounts get() = stub.state.accounts

    fun handle(call: Call, rest: String) {
        if (call.method != "POST") throw Refused(404, "no such path")
        if (call.query["key"] != stub.apiKey) throw authError("API key not valid. Please pass a valid API key.")
        when (rest) {
            "accounts:signInWithIdp" -> call.json(200, signInWithIdp(call.jsonBody()))
            "accounts:lookup" -> call.json(200, lookup(call.jsonBody()))
            "accounts:update" -> call.json(200, update(call.jsonBody()))
            "token" -> call.json(200, refresh(call.form()))
            else -> throw Refused(404, "no such path")
        }
    }

    /** The account of a valid, unexpired session id token, or null. */
    fun uidOf(idToken: String?): String? = sessionClaims(idToken)?.str("user_id")

    /** The claims of a valid, unexpired session id token whose account still exists. */
    fun sessionClaims(idToken: String?): JsonObject? {
        val claims = Jwt.verify(idToken ?: return null, stub.state.secret) ?: return null
        if (claims.str("iss") != ISSUER) return null
        val exp = (claims["exp"] as? JsonPrimitive)?.longOrNull ?: return null
        if (exp * 1000 <= stub.nowMs()) return null
        val uid = claims.str("user_id") ?: return null
        return claims.takeIf { account(uid) != null }
    }

    fun account(uid: String): JsonObject? = accounts.get(listOf("accounts", uid)) as? JsonObject

    fun providersOf(uid: String): List<String> = (account(uid)?.get("providers") as? JsonObject)?.keys?.toList().orEmpty()

    /** Removes [providerId] from the account's sign-in methods. */
    fun unlink(uid: String, providerId: String) {
        val sub = (account(uid)?.get("providers") as? JsonObject)?.get(providerId).str("sub")
        accounts.update(emptyList(), mapOf(
            "accounts/$uid/providers/${key(providerId)}" to null,
            "identities/${key(providerId)}/${key(sub ?: "")}" to null,
        ))
    }

    /** Deletes the account, its identities and its refresh tokens: its tokens stop working. */
    fun delete(uid: String) {
        val identities = (account(uid)?.get("providers") as? JsonObject).orEmpty().map { (id, p) -> "identities/${key(id)}/${key(p.str("sub") ?: "")}" }
        val tokens = (accounts.get(listOf("refresh")) as? JsonObject).orEmpty().filter { it.value.str("uid") == uid }.keys.map { "refresh/$it" }
        accounts.update(emptyList(), (identities + tokens + "accounts/$uid").associateWith { null })
    }

    private fun signInWithIdp(body: JsonObject): JsonObject {
        val post = Call.parseForm(body.str("postBody") ?: throw authError("INVALID_IDP_RESPONSE"))
        val providerId = post["providerId"] ?: throw authError("MISSING_PROVIDER_ID")
        val idp = Jwt.verify(post["id_token"] ?: throw authError("INVALID_IDP_RESPONSE"), stub.state.secret)
            ?.takeIf { it.str("iss") == Idp.issuerOf(providerId) }
            ?.takeIf { ((it["exp"] as? JsonPrimitive)?.longOrNull ?: 0) * 1000 > stub.nowMs() }
            ?: throw authError("INVALID_IDP_RESPONSE : the id token isn't valid")
        if (providerId == Idp.APPLE) {
            // Apple's token carries the SHA-256 of the raw nonce the app kept.
            val raw = post["nonce"] ?: throw authError("MISSING_OR_INVALID_NONCE : Duplicate credential received")
            if (sha256Hex(raw) != idp.str("nonce")) throw authError("MISSING_OR_INVALID_NONCE : Nonce mismatch")
        }
        val sub = idp.str("sub") ?: throw authError("INVALID_IDP_RESPONSE")
        val email = idp.str("email").orEmpty()
        val linkTo = body.str("idToken")?.let { uidOf(it) ?: throw authError("INVALID_ID_TOKEN") }
        val known = accounts.get(listOf("identities", key(providerId), key(sub))).str("uid")
        val now = stub.nowMs()
        val uid = when {
            linkTo != null -> {
                if (known != null && known != linkTo) throw authError("FEDERATED_USER_ID_ALREADY_LINKED")
                linkTo
            }
            known != null -> known
            else -> {
                val sameEmail = email.takeIf { it.isNotEmpty() }?.let { e ->
                    (accounts.get(listOf("accounts")) as? JsonObject).orEmpty().entries.firstOrNull { it.value.str("email") == e }
                }
                if (sameEmail != null) {
                    // The email belongs to an account of another provider: the user signs in with
                    // that one and links this one.
                    return buildJsonObject {
                        put("needConfirmation", true)
                        put("email", email)
                        put("providerId", providerId)
                        putJsonArray("verifiedProvider") { providersOf(sameEmail.key).forEach { add(JsonPrimitive(it)) } }
                    }
                }
                randomId(28).also { uid ->
                    accounts.set(listOf("accounts", uid), buildJsonObject {
                        put("email", email)
                        put("displayName", idp.str("name").orEmpty())
                        put("createdAt", now)
                    })
                }
            }
        }
        accounts.update(emptyList(), mapOf(
            "identities/${key(providerId)}/${key(sub)}/uid" to JsonPrimitive(uid),
            "accounts/$uid/providers/${key(providerId)}" to buildJsonObject {
                put("sub", sub)
                put("email", email)
            },
            "accounts/$uid/authTime" to JsonPrimitive(now / 1000),
            "accounts/$uid/lastLoginAt" to JsonPrimitive(now),
        ))
        val account = account(uid)!!
        return buildJsonObject {
            put("kind", "identitytoolkit#VerifyAssertionResponse")
            put("localId", uid)
            put("providerId", providerId)
            put("federatedId", sub)
            put("email", account.str("email").orEmpty())
            put("displayName", account.str("displayName").orEmpty())
            put("isNewUser", known == null && linkTo == null)
            put("idToken", idToken(uid, providerId))
            put("refreshToken", refreshToken(uid, providerId))
            put("expiresIn", LIFETIME_S.toString())
        }
    }

    private fun refresh(form: Map<String, String>): JsonObject {
        if (form["grant_type"] != "refresh_token") throw authError("INVALID_GRANT_TYPE")
        val token = form["refresh_token"] ?: throw authError("MISSING_REFRESH_TOKEN")
        val held = accounts.get(listOf("refresh", token)) ?: throw authError("INVALID_REFRESH_TOKEN")
        val uid = held.str("uid")!!
        if (account(uid) == null) throw authError("USER_NOT_FOUND")
        return buildJsonObject {
            put("access_token", idToken(uid, held.str("provider")))
            put("expires_in", LIFETIME_S.toString())
            put("token_type", "Bearer")
            put("refresh_token", token)
            put("id_token", idToken(uid, held.str("provider")))
            put("user_id", uid)
            put("project_id", PROJECT)
        }
    }

    private fun lookup(body: JsonObject): JsonObject {
        val uid = signedIn(body)
        val account = account(uid)!!
        return buildJsonObject {
            put("kind", "identitytoolkit#GetAccountInfoResponse")
            putJsonArray("users") {
                add(buildJsonObject {
                    put("localId", uid)
                    put("email", account.str("email").orEmpty())
                    put("displayName", account.str("displayName").orEmpty())
                    put("createdAt", account.str("createdAt").orEmpty())
                    put("lastLoginAt", account.str("lastLoginAt").orEmpty())
                    put("providerUserInfo", buildJsonArray {
                        (account["providers"] as? JsonObject).orEmpty().forEach { (id, p) ->
                            add(buildJsonObject {
                                put("providerId", unkey(id))
                                put("federatedId", p.str("sub"))
                                put("rawId", p.str("sub"))
                                put("email", p.str("email"))
                            })
                        }
                    })
                })
            }
        }
    }

    private fun update(body: JsonObject): JsonObject {
        val uid = signedIn(body)
        body.str("displayName")?.let { accounts.set(listOf("accounts", uid, "displayName"), JsonPrimitive(it)) }
        return buildJsonObject {
            put("kind", "identitytoolkit#SetAccountInfoResponse")
            put("localId", uid)
            put("displayName", account(uid)!!.str("displayName").orEmpty())
        }
    }

    private fun signedIn(body: JsonObject): String {
        val claims = Jwt.verify(body.str("idToken") ?: throw authError("MISSING_ID_TOKEN"), stub.state.secret)
            ?: throw authError("INVALID_ID_TOKEN")
        if (((claims["exp"] as? JsonPrimitive)?.longOrNull ?: 0) * 1000 <= stub.nowMs()) throw authError("TOKEN_EXPIRED")
        val uid = claims.str("user_id") ?: throw authError("INVALID_ID_TOKEN")
        if (account(uid) == null) throw authError("USER_NOT_FOUND")
        return uid
    }

    /** A session id token: auth_time is the account's last real sign-in, not this refresh. */
    private fun idToken(uid: String, provider: String?): String {
        val account = account(uid)!!
        val now = stub.nowMs() / 1000
        return Jwt.sign(buildJsonObject {
            put("iss", ISSUER)
            put("aud", PROJECT)
            put("auth_time", (account["authTime"] as? JsonPrimitive)?.longOrNull ?: now)
            put("user_id", uid)
            put("sub", uid)
            put("iat", now)
            put("exp", now + LIFETIME_S)
            put("email", account.str("email").orEmpty())
            putJsonObject("firebase") { put("sign_in_provider", provider) }
        }, stub.state.secret)
    }

    private fun refreshToken(uid: String, provider: String): String =
        randomHex(32).also { token ->
            accounts.set(listOf("refresh", token), buildJsonObject {
                put("uid", uid)
                put("provider", provider)
            })
        }

    private fun authError(message: String) = AuthRefused(message)

    /** The auth API's error shape: `{"error":{"code":400,"message":...}}`. */
    class AuthRefused(message: String) : Exception(message)

    companion object {
        const val PROJECT = "getlinked-local"
        const val ISSUER = "https://securetoken.google.com/$PROJECT"
        const val LIFETIME_S = 3600L

        /** Provider ids hold dots, which the stored tree's paths keep as they are but mark. */
        fun key(text: String) = text.replace('.', '_')
        fun unkey(text: String) = text.replace('_', '.')

        fun sha256Hex(text: String): String =
            java.util.HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.encodeToByteArray()))
    }
}

/** JWT-shaped tokens: base64url header.claims.signature, HMAC-SHA256 with the stand-in's key. */
object Jwt {
    private val encoder = Base64.getUrlEncoder().withoutPadding()
    private val decoder = Base64.getUrlDecoder()

    fun sign(claims: JsonObject, secret: ByteArray): String {
        val head = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".encodeToByteArray())
        val body = encoder.encodeToString(claims.toString().encodeToByteArray())
        return "$head.$body.${encoder.encodeToString(mac("$head.$body", secret))}"
    }

    /** The claims when the signature holds, else null; expiry is the caller's to check. */
    fun verify(token: String, secret: ByteArray): JsonObject? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        val signature = runCatching { decoder.decode(parts[2]) }.getOrNull() ?: return null
        if (!MessageDigest.isEqual(signature, mac("${parts[0]}.${parts[1]}", secret))) return null
        return runCatching { JSON.parseToJsonElement(decoder.decode(parts[1]).decodeToString()) as JsonObject }.getOrNull()
    }

    private fun mac(text: String, secret: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(text.encodeToByteArray())
}

private fun JsonObject?.orEmpty(): Map<String, JsonElement> = this ?: emptyMap()
