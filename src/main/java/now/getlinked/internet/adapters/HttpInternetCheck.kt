/*
 * Answers whether the internet can be reached by asking each endpoint in turn through the shared
 * HttpEngine, and stopping at the first one that gives a bare 204. Each failure of a single
 * request, such as a timeout or an I/O error, is swallowed so the loop moves on. Coroutine
 * cancellation is rethrown, so it still ends the calling coroutine.
 */
package now.getlinked.internet.adapters

import java.util.concurrent.CancellationException

import now.getlinked.account.adapters.defaultHttpEngine
import now.getlinked.account.ports.HttpEngine
import now.getlinked.internet.ports.InternetCheck

/**
 * "Do we connect": asks connectivity-check endpoints one after another. A fake
 * sign-in page answers a 200 which is not a 204, so the answer here is not
 * "any 200" but the specific 204 with an empty body. The first yes is the whole
 * answer; "no" means every endpoint failed or answered no.
 */
class HttpInternetCheck(
    private val urls: List<String> = URLS,
    private val timeoutMs: Int = TIMEOUT_MS,
    private val engine: HttpEngine = defaultHttpEngine(),
) : InternetCheck {

    /**
     * The endpoints are tried in list order. An empty list makes no request and returns false.
     */
    override suspend fun reachable(): Boolean {
        for (url in urls) {
            try {
                if (answers204(url)) return true
            } catch (e: CancellationException) {
                // coroutine cancellation has to keep passing, not turn into a false no
                throw e
            } catch (_: Exception) {
                // one failing endpoint does not decide the answer, try the next one
            }
        }
        return false
    }

    private suspend fun answers204(url: String): Boolean {
        // no-cache, so no cache in between answers in place of the endpoint
        val headers = mapOf("Cache-Control" to "no-cache")
        // Redirects are not followed, so a redirect reply is judged by its own status and counts
        // as no. Connect and read each get timeoutMs, 4000 ms by default.
        val reply = engine.request(
            "GET",
            url,
            headers = headers,
            connectTimeoutMs = timeoutMs,
            readTimeoutMs = timeoutMs,
            followRedirects = false,
        )
        // A 200 with an empty body and a 204 with any body both give false.
        return reply.status == 204 && reply.body.isEmpty()
    }

    companion object {
        /** The connectivity-check endpoints asked by default. */
        val URLS = listOf(
            "https://www.gstatic.com/generate_204",
            "https://connectivitycheck.gstatic.com/generate_204",
        )

        /** The default timeout of each request, in milliseconds. */
        const val TIMEOUT_MS = 4000
    }
}
