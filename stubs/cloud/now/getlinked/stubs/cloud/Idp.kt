/*
 * Stand-ins for Google's and Apple's sign-in pages (stubs/). They sign in one test user without
 * asking (the stand-in's --user), and hand back what the real pages do: Google's authorize page
 * redirects to the app's loopback address with a code, and its token endpoint trades that code
 * (PKCE S256 checked) for an id token; Apple's authorize page answers with a form that posts the
 * code, an id token carrying the nonce, the state and the user's name to the redirect address
 * (response_mode=form_post). The id tokens are signed with this stand-in's key, so the auth
 * stand-in accepts them.
 */
package now.getlinked.stubs.cloud

import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class Idp(private val stub: CloudStub) {
    private class Grant(val client: String, val redirect: String, val challenge: String?, val email: String)

    private val googleCodes = ConcurrentHashMap<String, Grant>()

    /** Apple authorization codes not yet spent, with the client and account they were given for. */
    val appleCodes = ConcurrentHashMap<String, Pair<String, String>>()

    fun handle(call: Call, path: String) {
        val q = call.query
        when ("${call.method} $path") {
            "GET /google/o/oauth2/v2/auth" -> {
                val redirect = q["redirect_uri"] ?: throw Refused(400, "invalid_request: redirect_uri")
                require(q["response_type"] == "code") { "unsupported_response_type" }
                require(redirect.startsWith("http://127.0.0.1:") || redirect.startsWith("http://localhost:")) { "redirect_uri_mismatch" }
                val email = q["login_hint"] ?: stub.testUser
                val code = "4/" + randomId(40)
                googleCodes[code] = Grant(q["client_id"].orEmpty(), redirect, q["code_challenge"], email)
                call.redirect(redirect.trimEnd('/') + "/?" + form("state" to q["state"].orEmpty(), "code" to code, "scope" to q["scope"].orEmpty()))
            }
            "POST /google/token" -> {
                val f = call.form()
                val grant = googleCodes.remove(f["code"].orEmpty())
                    ?: throw Refused(400, "invalid_grant")
                if (f["grant_type"] != "authorization_code" || f["client_id"] != grant.client || f["redirect_uri"] != grant.redirect) {
                    throw Refused(400, "invalid_grant")
                }
                if (grant.challenge != null && s256(f["code_verifier"].orEmpty()) != grant.challenge) {
                    throw Refused(400, "invalid_grant: code_verifier")
                }
                call.json(200, buildJsonObject {
                    put("access_token", randomId(40))
                    put("expires_in", 3599)
                    put("token_type", "Bearer")
                    put("scope", "openid email profile")
                    put("id_token", idToken(GOOGLE_ISSUER, grant.client, grant.email, nonce = null))
                })
            }
            "GET /apple/auth/authorize" -> {
                val redirect = q["redirect_uri"] ?: throw Refused(400, "invalid_request")
                require(q["response_mode"] == "form_post") { "invalid_request: response_mode" }
                val client = q["client_id"].orEmpty()
                val email = stub.testUser
                val code = "c" + randomHex(24)
                appleCodes[code] = client to email
                val fields = listOf(
                    "state" to q["state"].orEmpty(),
                    "code" to code,
                    "id_token" to idToken(APPLE_ISSUER, client, email, nonce = q["nonce"]),
                    "user" to buildJsonObject {
                        put("name", buildJsonObject { put("firstName", nameOf(email)); put("lastName", "") })
                        put("email", email)
                    }.toString(),
                )
                val inputs = fields.joinToString("\n") { (k, v) -> """<input type="hidden" name="$k" value="${html(v)}">""" }
                call.send(200, """<!doctype html><html><body onload="document.forms[0].submit()">
                    |<form method="post" action="${html(redirect)}">
                    |$inputs
                    |</form></body></html>""".trimMargin(), "text/html; charset=utf-8")
            }
            else -> throw Refused(404, "no such path")
        }
    }

    /** The `sub` the providers give [email]: stable, digits only as Google's are. */
    fun subOf(email: String): String =
        MessageDigest.getInstance("SHA-256").digest(email.encodeToByteArray()).take(9)
            .joinToString("") { (it.toInt() and 0xff).toString().padStart(3, '0') }.take(21)

    private fun idToken(issuer: String, client: String, email: String, nonce: String?): String {
        val now = stub.nowMs() / 1000
        return Jwt.sign(buildJsonObject {
            put("iss", issuer)
            put("aud", client)
            put("sub", subOf(email))
            put("email", email)
            put("email_verified", true)
            put("name", nameOf(email))
            put("iat", now)
            put("exp", now + 3600)
            if (nonce != null) put("nonce", nonce)
        }, stub.state.secret)
    }

    private fun nameOf(email: String) = email.substringBefore('@').replaceFirstChar { it.uppercase() }

    companion object {
        const val GOOGLE = "google.com"
        const val APPLE = "apple.com"
        const val GOOGLE_ISSUER = "https://accounts.google.com"
        const val APPLE_ISSUER = "https://appleid.apple.com"

        fun issuerOf(providerId: String): String? = when (providerId) {
            GOOGLE -> GOOGLE_ISSUER
            APPLE -> APPLE_ISSUER
            else -> null
        }

        fun form(vararg fields: Pair<String, String>): String =
            fields.joinToString("&") { (k, v) -> URLEncoder.encode(k, Charsets.UTF_8) + "=" + URLEncoder.encode(v, Charsets.UTF_8) }

        private fun s256(verifier: String): String =
            Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.encodeToByteArray()))

        private fun html(text: String) = text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")
    }
}
