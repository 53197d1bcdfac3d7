/*
 * Sends authenticated JSON requests to a cloud service. The four verb methods all go through call,
 * which fetches the id token from CloudCredentials, builds the headers and hands the request to a
 * LinkHttp transport. By default that transport is the shared, lazily built network instance,
 * which wraps CloudHttp over the default engine. Paths are appended straight onto the base, so
 * they should start with a slash, as those built by path do.
 */
package now.getlinked.cloudapi.adapters

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

import now.getlinked.account.adapters.CloudHttp
import now.getlinked.account.adapters.defaultHttpEngine
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.HttpEngine

/**
 * JSON calls against `baseUrl`, each carrying the signed-in user's id token as a
 * bearer credential. A missing token throws
 * [now.getlinked.account.domain.CloudException.Unreachable].
 */
class LinkApi(
    baseUrl: String,
    private val credentials: CloudCredentials,
    private val http: LinkHttp = network,
) {
    private val base = baseUrl.trimEnd('/')

    /** The current id token, or null when not signed in. */
    suspend fun idToken(): String? = credentials.idToken()

    suspend fun get(path: String): JsonElement = call("GET", path, null)
    /**
     * Only post can attach an App Check token.
     */
    suspend fun post(path: String, body: JsonObject? = null, appCheck: String? = null): JsonElement =
        call("POST", path, body, appCheck)
    suspend fun put(path: String, body: JsonObject? = null): JsonElement = call("PUT", path, body)
    /**
     * Delete alone lets the caller lengthen or shorten the read timeout.
     */
    suspend fun delete(path: String, body: JsonObject? = null, readTimeoutMs: Int = READ_TIMEOUT_MS): JsonElement =
        call("DELETE", path, body, readTimeoutMs = readTimeoutMs)

    private suspend fun call(
        method: String,
        path: String,
        body: JsonObject?,
        appCheck: String? = null,
        readTimeoutMs: Int = READ_TIMEOUT_MS,
    ): JsonElement {
        // The token is read afresh on every call, so a signed-out user fails here before any
        // request is sent.
        val token = credentials.idToken() ?: throw CloudException.Unreachable("not signed in")
        val headers = buildMap {
            put("Authorization", "Bearer $token")
            put("Accept", "application/json")
            // The header is left out entirely when appCheck is null.
            appCheck?.let { put("X-Firebase-AppCheck", it) }
        }
        // A null body is passed as null, not as an empty JSON object.
        return http.send(method, base + path, body?.toString(), headers, readTimeoutMs)
    }

    companion object {
        const val READ_TIMEOUT_MS = 15_000

        // Built on first transport use, not at class init.
        val network: LinkHttp by lazy { over(defaultHttpEngine()) }

        /** A [LinkHttp] that sends each request through a [CloudHttp] over [engine]. */
        fun over(engine: HttpEngine): LinkHttp {
            // One CloudHttp is created per over call and shared by every send through the returned
            // LinkHttp.
            val http = CloudHttp(engine)
            return object : LinkHttp {
                override suspend fun send(
                    method: String,
                    url: String,
                    body: String?,
                    headers: Map<String, String>,
                    readTimeoutMs: Int,
                ): JsonElement = http.request(method, url, body, headers = headers, readTimeoutMs = readTimeoutMs) ?: JsonNull
            }
        }

        /** Joins [segments] into a path, each one encoded and prefixed with `/`; spaces become `%20`. */
        fun path(vararg segments: String): String =
            segments.joinToString("") { "/" + CloudHttp.encode(it).replace("+", "%20") }
    }
}
