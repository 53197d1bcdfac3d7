/*
 * Builds a Google authorisation URL with a fresh PKCE verifier and state, then turns the answer
 * that comes back into a sign-in credential. begin makes a Request holding the state and verifier.
 * The caller listens at the redirect address, parses the query with queryParams, and passes both
 * to finish. finish checks the state, consumes the Request once, and posts the code with the same
 * verifier to the token endpoint. Each Request is single-use, so it must go through finish only
 * once.
 */
package now.getlinked.account.application

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.encoding.Base64
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import now.getlinked.account.adapters.CloudHttp
import now.getlinked.account.adapters.defaultHttpEngine
import now.getlinked.account.domain.CloudException
import now.getlinked.account.domain.SignInCredential
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ports.HttpEngine
import now.getlinked.flags.domain.Sha256

/**
 * The Desktop half of the Google sign-in: build the authorisation URL and trade the returned
 * code for an ID token, checking the answer belongs to the issued request.
 */
internal class GoogleCodeExchange(
    private val clientId: String,
    private val clientSecret: String? = null,
    private val randomBytes: (Int) -> ByteArray,
    engine: HttpEngine = defaultHttpEngine(),
) {
    private val http: HttpEngine = engine

    /**
     * An authorisation URL opened and not yet answered: the address, the address Google sends the
     * answer back to, the state proving the answer to this request, and the PKCE verifier only
     * this request carries.
     *
     * It can be taken exactly once: two listeners coming back with the same answer cannot both
     * spend it.
     */
    internal class Request internal constructor(
        val url: String,
        /** Where Google is told to send the signed-in user back to; the caller listens there. */
        val redirectUri: String,
        internal val state: String,
        internal val verifier: String,
    ) {
        /**
         * Shared by every thread that might answer this request; the compare-and-set in take lets
         * exactly one win.
         */
        private val used = AtomicBoolean(false)

        /** Consume the request; it answers at most once, whoever asks first. */
        internal fun take(): Boolean = used.compareAndSet(false, true)

        /**
         * Leaves out state and verifier, so printing a Request never shows them.
         */
        override fun toString(): String = "Request(redirectUri=$redirectUri)"
    }

    /**
     * Build the request for [redirectUri].
     */
    fun begin(redirectUri: String): Request {
        // The 48 random bytes encode to a 64-character verifier, which stays with the Request and
        // is sent only at the exchange.
        val verifier = token(VERIFIER_BYTES, VERIFIER_FLOOR)
        val state = token(STATE_BYTES, STATE_FLOOR)
        // The S256 challenge is the unpadded base64url form of the verifier's SHA-256, so only the
        // holder of the verifier can finish the code.
        val challenge = base64Url(Sha256.digest(verifier.encodeToByteArray()))
        val query = CloudHttp.form(
            "client_id" to clientId,
            "redirect_uri" to redirectUri,
            "response_type" to "code",
            "scope" to "openid email profile",
            "code_challenge" to challenge,
            "code_challenge_method" to "S256",
            "state" to state,
            "prompt" to "select_account",
        )
        // The query is appended to the authorisation endpoint, and the redirect address is kept
        // because the token request must repeat it exactly.
        return Request("$AUTH?$query", redirectUri, state, verifier)
    }

    /**
     * Finish an exchange from the parameters Google sent back.
     *
     * Returns null when the person declined on the consent screen, which is an answer rather
     * than a fault.
     */
    suspend fun finish(request: Request, params: Map<String, String>): SignInCredential? {
        // A code bound to another request being swapped in here is exactly the forgery this closes.
        if (params["state"] != request.state) {
            throw CloudException.Rejected("the sign-in came back for another request")
        }
        // Only the first arrival may spend it; an answer, once taken, is never valid again.
        if (!request.take()) throw CloudException.Rejected("the sign-in was already answered")
        // This runs after take, so a declined or failed answer still uses up the Request;
        // access_denied yields null and any other error text becomes the rejection message.
        params["error"]?.let { error ->
            return if (error == "access_denied") null else throw CloudException.Rejected(error)
        }
        val code = params["code"]
        if (code.isNullOrEmpty()) throw CloudException.Rejected("Google sent no code")
        return SignInCredential(SignInProvider.Google, exchange(code, request))
    }

    private suspend fun exchange(code: String, request: Request): String {
        // An empty secret counts as no secret, so the client_secret field is left out of the form
        // entirely.
        val secret = clientSecret?.takeIf { it.isNotEmpty() }
        val body = CloudHttp.form(
            "code" to code,
            "client_id" to clientId,
            *listOfNotNull(secret?.let { "client_secret" to it }).toTypedArray(),
            "redirect_uri" to request.redirectUri,
            "grant_type" to "authorization_code",
            "code_verifier" to request.verifier,
        )
        // Sent without retry, since an authorisation code can be spent only once.
        val reply = http.request("POST", TOKEN, body, "application/x-www-form-urlencoded")
        // Parsed before the status checks so a 4xx body can supply the error text; a blank or
        // unparsable body gives null.
        val json = reply.body.takeIf { it.isNotBlank() }?.let { runCatching { CloudHttp.json.parseToJsonElement(it) }.getOrNull() }
        // The order matters: 503 becomes Unreachable, 400 becomes Rejected with Google's message,
        // and something like 302 passes both checks and fails the 2xx test.
        if (reply.status >= 500) throw CloudException.Unreachable("Google's server error (${reply.status})")
        if (reply.status >= 400) {
            throw CloudException.Rejected(CloudHttp.errorMessage(json) ?: "refused (${reply.status})")
        }
        if (reply.status !in 200..299) throw CloudException.Unreachable("Google's unexpected answer (${reply.status})")
        // Only a non-blank JSON string under id_token is accepted; a number, null or missing field
        // is rejected.
        return (json as? JsonObject)?.get("id_token")
            ?.let { it as? JsonPrimitive }
            ?.takeIf { it.isString }
            ?.contentOrNull
            ?.takeIf { it.isNotBlank() }
            ?: throw CloudException.Rejected("Google sent no ID token")
    }

    /** [floor] is the fewest bytes accepted from [randomBytes]. */
    private fun token(bytes: Int, floor: Int): String {
        val raw = randomBytes(bytes)
        // A short read here is a broken randomness source, so refuse instead of carrying on.
        check(raw.size >= floor) { "the random source gave ${raw.size} bytes of the $bytes asked" }
        return base64Url(raw)
    }

    /**
     * Unpadded base64url, so 24 state bytes give 32 characters and 48 verifier bytes give 64, all
     * safe in a URL.
     */
    private fun base64Url(bytes: ByteArray): String =
        Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT).encode(bytes)

    companion object {
        internal const val AUTH = "https://accounts.google.com/o/oauth2/v2/auth"
        internal const val TOKEN = "https://oauth2.googleapis.com/token"
        private const val VERIFIER_BYTES = 48 // 64 characters once encoded
        private const val STATE_BYTES = 24
        // These floors are the lowest byte counts token accepts before it fails.
        private const val VERIFIER_FLOOR = 32
        private const val STATE_FLOOR = 16

        /** The `key=value` pairs of a query string, percent-decoded. */
        fun queryParams(query: String): Map<String, String> =
            query.split('&').filter { it.contains('=') }.associate { pair ->
                val (key, value) = pair.split('=', limit = 2)
                // Splitting with limit 2 keeps any later '=' inside the value. Pieces without '='
                // are dropped, and for a repeated key the last one wins.
                decode(key) to decode(value)
            }

        private fun decode(value: String): String {
            val bytes = value.encodeToByteArray()
            val out = ByteArray(bytes.size)
            var i = 0
            var o = 0
            while (i < bytes.size) {
                // Each byte is read as a character only to compare it with ASCII marks; other
                // bytes are copied through unchanged.
                val c = bytes[i].toInt().toChar()
                // A '%' needs two following bytes; "%4" at the end or "%zz" is kept as literal
                // text.
                val high = if (c == '%' && i + 2 < bytes.size) hexValue(bytes[i + 1]) else -1
                val low = if (high >= 0) hexValue(bytes[i + 2]) else -1
                when {
                    low >= 0 -> {
                        // For example, "%41" gives high 4 and low 1, so 4*16+1 = 65 is written.
                        out[o++] = (high * 16 + low).toByte()
                        i += 3
                    }
                    c == '+' -> {
                        out[o++] = ' '.code.toByte()
                        i += 1
                    }
                    else -> {
                        out[o++] = bytes[i]
                        i += 1
                    }
                }
            }
            // Only the o bytes written are kept, then decoded as UTF-8, so multi-byte characters
            // sent as several %XX escapes come back whole.
            return out.copyOf(o).decodeToString()
        }

        private fun hexValue(b: Byte): Int {
            val c = b.toInt().toChar()
            return when (c) {
                in '0'..'9' -> c - '0'
                in 'a'..'f' -> c - 'a' + 10
                in 'A'..'F' -> c - 'A' + 10
                else -> -1
            }
        }
    }
}
