/*
 * Implements the realtime database over its REST API: every call builds a URL from the trimmed
 * base, a checked path with a .json suffix and the URL-encoded id token as the auth parameter,
 * then sends it through CloudHttp. Reads turn a JSON null body into a Kotlin null, and writes ask
 * for no response body. watch reads a server-sent event stream line by line, pairs each event name
 * with its data line, and maps them to DatabaseChange values through the companion's parser.
 */
package now.getlinked.account.adapters

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformWhile
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import now.getlinked.account.application.CloudClock
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.DatabaseChange
import now.getlinked.account.ports.HttpEngine
import now.getlinked.account.ports.RealtimeDatabase

/**
 * The Realtime Database reached with its REST API and the user's own id token.
 */
class FirebaseRestDatabase(
    databaseUrl: String,
    private val engine: HttpEngine = defaultHttpEngine(),
    clock: CloudClock? = null,
) : RealtimeDatabase {

    /**
     * Trimming trailing slashes stops url from doubling the separator: a base ending in / joined
     * with a/b gives base/a/b.json, not base//a/b.json.
     */
    private val base = databaseUrl.trimEnd('/')
    private val http = CloudHttp(engine, clock)

    /**
     * A missing body and a stored JSON null both come back as null, so callers cannot tell them
     * apart.
     */
    override suspend fun get(path: String, idToken: String): JsonElement? =
        http.request("GET", url(path, idToken)).takeIf { it != null && it !is JsonNull }

    /**
     * Each pair is appended after the auth parameter with both key and value URL-encoded; an empty
     * map leaves the URL unchanged.
     */
    override suspend fun query(
        path: String,
        idToken: String,
        query: Map<String, String>,
    ): JsonElement? = http.request(
        "GET",
        url(path, idToken) + query.entries.joinToString("") { (key, value) ->
            "&${CloudHttp.encode(key)}=${CloudHttp.encode(value)}"
        },
    ).takeIf { it != null && it !is JsonNull }

    override suspend fun put(path: String, value: JsonElement, idToken: String) {
        http.request("PUT", url(path, idToken) + "&print=silent", value.toString())
    }

    override suspend fun delete(path: String, idToken: String) {
        http.request("DELETE", url(path, idToken) + "&print=silent")
    }

    override suspend fun update(path: String, values: Map<String, JsonElement>, idToken: String) {
        // Keys may be multi-segment paths, so each gets the same check as the base path, and a bad
        // key throws before any request is sent.
        values.keys.forEach { checkPath(it) }
        // PATCH sent as a POST carrying a method override header.
        http.request(
            "POST",
            url(path, idToken) + "&print=silent",
            JsonObject(values).toString(),
            headers = mapOf("X-HTTP-Method-Override" to "PATCH"),
        )
    }

    override fun watch(path: String, idToken: String): Flow<DatabaseChange> = flow {
        // Holds the latest event name until a blank line ends that message.
        var event: String? = null
        var closedCleanly = false
        engine.lines(url(path, idToken), mapOf("Accept" to "text/event-stream"), STREAM_QUIET_MS)
            .transformWhile { line ->
                when {
                    // Events that map to no change (such as `keep-alive`) never surface.
                    line.startsWith("event:") -> event = line.substringAfter(':').trim()

                    line.startsWith("data:") -> {
                        val change = change(event, line.substringAfter(':').trim())
                        if (change != null) {
                            emit(change)
                            if (change is DatabaseChange.Revoked || change is DatabaseChange.Cancelled) {
                                closedCleanly = true
                                // Returning false ends the stream right after the closing change
                                // has been emitted.
                                return@transformWhile false
                            }
                        }
                    }

                    line.isEmpty() -> event = null
                }
                true
            }
            .collect { emit(it) }
        // Any end of the stream other than a revoke or cancel surfaces as Unreachable.
        if (!closedCleanly) throw CloudException.Unreachable("the stream ended")
    }

    private fun url(path: String, idToken: String): String {
        checkPath(path)
        return "$base/$path.json?auth=${CloudHttp.encode(idToken)}"
    }

    /** Rejects empty segments and segments holding characters the database forbids in keys. */
    private fun checkPath(path: String) {
        // A path such as a//b, /a or a/ produces an empty segment and fails, and so does a.b.
        val ok = path.split('/').none { it.isEmpty() || it.any { c -> c in FORBIDDEN } }
        require(ok) { "not a database path: $path" }
    }

    companion object {
        const val FORBIDDEN = ".#$[]"

        /** A stream silent for longer than this counts as a dead connection. */
        const val STREAM_QUIET_MS = 90_000

        fun change(event: String?, data: String): DatabaseChange? {
            // A data line with no event line before it is ignored.
            if (event == null) return null
            when (event) {
                // A watched path lost its access under a live connection.
                "auth_revoked" -> return DatabaseChange.Revoked
                "cancel" -> return DatabaseChange.Cancelled
                "put", "patch" -> Unit
                else -> return null
            }
            // A payload that does not parse to a JSON object, or that has no path, is dropped.
            val root = runCatching { CloudHttp.json.parseToJsonElement(data) }.getOrNull() as? JsonObject
            val path = root.field("path")
            if (root == null || path == null) return null
            // A missing data field becomes JsonNull instead of dropping the event.
            val value = root["data"] ?: JsonNull
            return if (event == "put") DatabaseChange.Put(path, value) else DatabaseChange.Patch(path, value)
        }
    }
}
