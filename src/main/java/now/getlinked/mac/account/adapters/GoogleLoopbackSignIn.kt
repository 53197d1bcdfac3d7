/*
 * Runs Google sign-in on the desktop through a loopback redirect. It binds a server socket on a
 * local port, starts the code exchange with a redirect address that carries that port, and opens
 * the consent page in the browser. It then waits for the browser to call back, finishes the
 * exchange with the returned parameters, and answers the browser page with the outcome. The
 * blocking socket work runs on the IO dispatcher.
 */
package now.getlinked.mac.account.adapters

import java.awt.Desktop
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import java.security.SecureRandom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

import now.getlinked.account.application.GoogleCodeExchange
import now.getlinked.account.domain.CloudException
import now.getlinked.account.domain.SignInCredential
import now.getlinked.account.ports.GoogleSignIn
import now.getlinked.account.ports.HttpEngine
import now.getlinked.account.adapters.defaultHttpEngine

/**
 * Google sign-in for the desktop: the consent page opens in the user's
 * browser and the authorization code comes back over a loopback
 * listener on a port the OS picked.
 */
class GoogleLoopbackSignIn(
    private val clientId: String,
    private val clientSecret: String,
    private val openBrowser: (URI) -> Unit = { Desktop.getDesktop().browse(it) },
    private val waitMs: Int = WAIT_MS,
    private val readMs: Int = READ_MS,
    /** Carries the code exchange's calls to Google's token endpoint. */
    engine: HttpEngine = defaultHttpEngine(),
) : GoogleSignIn {
    private val random = SecureRandom()
    // The exchange gets its random bytes from the shared SecureRandom, which fills a fresh array
    // of the requested size on each call.
    private val google = GoogleCodeExchange(
        clientId = clientId,
        clientSecret = clientSecret,
        randomBytes = { ByteArray(it).also(random::nextBytes) },
        engine = engine,
    )

    override suspend fun signIn(): SignInCredential? {
        return withContext(Dispatchers.IO) {
            // Port 0 lets the OS choose a free port, and binding to the loopback address means
            // only local connections can reach it.
            val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
            (server.use { server ->
                // Accept in short slices so cancellation is noticed between them.
                server.soTimeout = SLICE_MS.coerceAtMost(waitMs)
                // The redirect address embeds the bound port, so the exchange can only begin after
                // the socket is open.
                val request = google.begin("http://127.0.0.1:${server.localPort}")
                try {
                    openBrowser(URI(request.url))
                } catch (failure: Exception) {
                    throw CloudException.Unreachable("couldn't open the browser: ${failure.message}")
                }
                val redirect = try {
                    LoopbackRedirect.await(
                        server = server,
                        job = coroutineContext.job,
                        prefix = "/?",
                        waitMs = waitMs,
                        readMs = readMs,
                    )
                } catch (failure: IOException) {
                    // When the IOException came from cancelling the coroutine, ensureActive throws
                    // a CancellationException, so cancellation is not reported as an unreachable
                    // page.
                    ensureActive()
                    throw CloudException.Unreachable("the sign-in page couldn't reach the app: ${failure.message}")
                }
                if (redirect != null) {
                    redirect.use {
                        // runCatching makes sure the browser still gets an answer when the
                        // exchange throws.
                        val outcome = runCatching { google.finish(request, redirect.params) }
                        redirect.answer(
                            when {
                                outcome.isFailure -> SignInPage.Failed
                                // A successful exchange that yields null is shown to the user as a
                                // cancelled sign-in.
                                outcome.getOrNull() == null -> SignInPage.Cancelled
                                else -> SignInPage.SignedIn
                            },
                        )
                        // Returns the credential or rethrows the exchange failure, only after the
                        // page has been answered.
                        outcome.getOrThrow()
                    }
                } else {
                    // No redirect arrived, so sign-in ends with null.
                    null
                }
            })
        }
    }

    private companion object {
        /** How long the user gets to complete the consent screen. */
        const val WAIT_MS = 300_000

        const val READ_MS = 10_000

        /** Poll slice — the cancellation granularity of [signIn]. */
        const val SLICE_MS = 500
    }
}
