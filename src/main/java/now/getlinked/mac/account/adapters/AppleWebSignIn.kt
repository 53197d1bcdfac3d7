/*
 * Runs a Sign in with Apple flow through the system browser and collects the answer on a loopback
 * socket. It checks the services id, makes a nonce, and binds a single-backlog server on an
 * ephemeral loopback port. The port and hashed nonce go into the state value, which is placed in
 * the authorize URL before the browser opens it, so the socket must exist first. The redirect is
 * then awaited, validated by finish, and the browser page is answered before the result is
 * returned or its failure rethrown.
 */
package now.getlinked.mac.account.adapters

import java.awt.Desktop
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import now.getlinked.account.domain.AppleAuthorization
import now.getlinked.account.domain.AppleNonce
import now.getlinked.account.domain.CloudException
import now.getlinked.account.domain.SignInCredential
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ports.AppleSignIn
import now.getlinked.link.ports.LinkCrypto

/**
 * Signs in through Apple's website. It opens Apple's authorize page in the browser and waits on a
 * loopback listener for the answer, which reaches it by way of [callbackUrl].
 */
class AppleWebSignIn(
    private val servicesId: String,
    private val crypto: LinkCrypto,
    /**
     * The web address Apple returns the code to. It passes the answer on to this Mac's loopback
     * listener at `/apple`.
     */
    private val callbackUrl: String,
    private val openBrowser: (URI) -> Unit = { Desktop.getDesktop().browse(it) },
    private val waitMs: Int = WAIT_MS,
    private val readMs: Int = READ_MS,
) : AppleSignIn {

    override suspend fun signIn(): AppleAuthorization? = withContext(Dispatchers.IO) {
        if (servicesId.isBlank()) {
            throw CloudException.Rejected("Sign in with Apple isn't set up: link.apple.servicesId is empty.")
        }
        val nonce = AppleNonce.make(crypto)
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            server.soTimeout = minOf(500, waitMs)
            // For example, port 52311 gives a state of "mac.52311." followed by the hashed nonce.
            // finish later requires the same string back.
            val state = "mac.${server.localPort}.${nonce.hashed}"
            try {
                openBrowser(URI(authorizeUrl(state, nonce.hashed)))
            } catch (e: Exception) {
                throw CloudException.Unreachable("couldn't open the browser: ${e.message}")
            }
            val redirect = try {
                // A null result means no redirect came, and the whole sign-in then returns null.
                LoopbackRedirect.await(server, coroutineContext.job, "/apple?", waitMs, readMs)
            } catch (e: IOException) {
                // If the coroutine was cancelled, this throws the cancellation instead, so a
                // cancelled wait isn't reported as an unreachable page.
                ensureActive()
                throw CloudException.Unreachable("the sign-in page couldn't reach the app: ${e.message}")
            } ?: return@withContext null
            redirect.use { received ->
                val result = runCatching { finish(received.params, state, nonce) }
                received.answer(
                    when {
                        result.isFailure -> SignInPage.Failed
                        // A null authorization means the user cancelled at Apple.
                        result.getOrNull() == null -> SignInPage.Cancelled
                        else -> SignInPage.SignedIn
                    },
                )
                result.getOrThrow()
            }
        }
    }

    /**
     * Apple's authorize URL, with `response_mode=form_post` so the authorization code and `id_token` are
     * posted to the callback.
     */
    internal fun authorizeUrl(state: String, hashedNonce: String): String {
        return "$AUTHORIZE?" + form(
            "client_id" to servicesId,
            "redirect_uri" to callbackUrl,
            "response_type" to "code id_token",
            "response_mode" to "form_post",
            "scope" to "name email",
            "state" to state,
            "nonce" to hashedNonce,
        )
    }

    /** URL-encoded query fields, with spaces in values as `%20`. */
    private fun form(vararg fields: Pair<String, String>): String =
        fields.joinToString("&") { (key, value) ->
            "${URLEncoder.encode(key, Charsets.UTF_8)}=${URLEncoder.encode(value, Charsets.UTF_8).replace("+", "%20")}"
        }

    private fun finish(params: Map<String, String>, state: String, nonce: AppleNonce): AppleAuthorization? {
        // The state is checked first, so even an error answer from some other sign-in is rejected
        // rather than read as a cancellation.
        if (params["state"] != state) {
            throw CloudException.Rejected("the sign-in answer wasn't for this sign-in")
        }
        params["error"]?.let {
            // Only the "cancelled" error becomes a null result; any other error value throws.
            return if (it == "cancelled") null else throw CloudException.Rejected("Sign in with Apple didn't work. Try again.")
        }
        val idToken = params["id_token"]?.takeIf { it.isNotBlank() }
            ?: throw CloudException.Rejected("Apple sent no ID token")
        // The raw nonce goes in the credential while the hashed one went to Apple. A missing name
        // becomes an empty string.
        val credential = SignInCredential(
            provider = SignInProvider.Apple,
            idToken = idToken,
            rawNonce = nonce.raw,
            name = params["name"].orEmpty().trim(),
        )
        // A blank or missing code becomes null, since the authorization code is optional.
        return AppleAuthorization(
            credential = credential,
            code = params["code"]?.takeIf { it.isNotBlank() },
        )
    }

    private companion object {
        const val AUTHORIZE = "https://appleid.apple.com/auth/authorize"

        /** How long to wait for Apple's sign-in page to answer before giving up. */
        const val WAIT_MS = 300_000

        /** The read timeout for the redirect, inside the overall wait. */
        const val READ_MS = 10_000
    }
}
