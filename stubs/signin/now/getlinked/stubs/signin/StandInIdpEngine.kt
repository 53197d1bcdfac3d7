/*
 * Stand-in route to Google's token endpoint (stubs/): an HttpEngine that hands every call to
 * [inner] but sends the fixed Google token address that GoogleCodeExchange posts the sign-in code
 * to to the cloud stand-in's Google page (the system property getlinked.idpUrl) instead, so a
 * sign-in run on this machine never leaves it.
 */
package now.getlinked.stubs.signin

import kotlinx.coroutines.flow.Flow
import now.getlinked.account.ports.HttpEngine
import now.getlinked.account.ports.HttpReply

class StandInIdpEngine(
    private val inner: HttpEngine,
    private val idpUrl: String = System.getProperty(StandInBrowser.IDP_URL) ?: error("${StandInBrowser.IDP_URL} isn't set"),
) : HttpEngine {
    override suspend fun request(
        method: String,
        url: String,
        body: String?,
        contentType: String,
        headers: Map<String, String>,
        readTimeoutMs: Int,
        connectTimeoutMs: Int,
        followRedirects: Boolean,
    ): HttpReply = inner.request(method, local(url), body, contentType, headers, readTimeoutMs, connectTimeoutMs, followRedirects)

    override fun lines(url: String, headers: Map<String, String>, quietMs: Int): Flow<String> = inner.lines(local(url), headers, quietMs)

    private fun local(url: String): String =
        if (url.startsWith(GOOGLE_TOKEN)) idpUrl.trimEnd('/') + "/google/token" + url.removePrefix(GOOGLE_TOKEN) else url

    private companion object {
        const val GOOGLE_TOKEN = "https://oauth2.googleapis.com/token"
    }
}
