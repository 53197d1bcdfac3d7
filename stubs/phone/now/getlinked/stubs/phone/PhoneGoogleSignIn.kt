/*
 * Stand-in for the phone's Google account picker where there is no phone. It signs in with the
 * cloud stand-in's Google sign-in page ([idpUrl], the system property getlinked.idpUrl): it asks
 * that page for a code the way the app's own sign-in does (PKCE, state), takes the code from the
 * page's answer, and trades it for the ID token. Without a sign-in page named, no Google account
 * can be picked here.
 */
package now.getlinked.stubs.phone

import java.net.HttpURLConnection
import java.net.URI
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import now.getlinked.account.adapters.defaultHttpEngine
import now.getlinked.account.application.GoogleCodeExchange
import now.getlinked.account.domain.CloudException
import now.getlinked.account.domain.SignInCredential
import now.getlinked.account.ports.GoogleSignIn
import now.getlinked.stubs.signin.StandInIdpEngine

class PhoneGoogleSignIn(
    private val idpUrl: String?,
    clientId: String = "getlinked-phone",
) : GoogleSignIn {
    private val random = SecureRandom()

    private val exchange = idpUrl?.let {
        GoogleCodeExchange(clientId, null, { n -> ByteArray(n).also(random::nextBytes) }, StandInIdpEngine(defaultHttpEngine(), it))
    }

    override suspend fun signIn(): SignInCredential? {
        val exchange = exchange ?: throw CloudException.Unreachable("no Google sign-in on this machine")
        // The picker's answer goes back to the app itself; it is read here, not listened for.
        val request = exchange.begin("http://127.0.0.1:9/")
        val page = idpUrl!!.trimEnd('/') + "/google" + URI(request.url).rawPath + "?" + URI(request.url).rawQuery
        val answer = withContext(Dispatchers.IO) {
            val connection = URI(page).toURL().openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            try {
                connection.getHeaderField("Location")
            } finally {
                connection.disconnect()
            }
        } ?: throw CloudException.Unreachable("the sign-in page gave no answer")
        return exchange.finish(request, GoogleCodeExchange.queryParams(URI(answer).rawQuery.orEmpty()))
    }
}
