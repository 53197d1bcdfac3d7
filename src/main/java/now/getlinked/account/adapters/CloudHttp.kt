/*
 * Sends one HTTP call through the engine, optionally reports its timing to a clock, parses the
 * body leniently as JSON and turns the status into a result or a CloudException. The companion
 * holds the shared JSON decoder, the form-urlencoding helpers and the error-message extraction
 * used for 4xx replies. The connect timeout is fixed at 15 seconds, while the read timeout can be
 * overridden per call.
 */
package now.getlinked.account.adapters

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

import now.getlinked.account.application.CloudClock
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.HttpEngine

/**
 * Shared plumbing for the remote-account clients. All HTTP goes through an injected
 * `HttpEngine`; a test injects a fake.
 */
class CloudHttp(
    private val engine: HttpEngine = defaultHttpEngine(),
    /**
     * Optional clock observer: each request's send and receive times and the response
     * `Date` are handed to [CloudClock.record]. null = no recording.
     */
    private val clock: CloudClock? = null,
) {
    /**
     * One request → parsed JSON, or throw. Non-2xx maps to the CloudException
     * taxonomy: 4xx = rejected; everything else = unreachable.
     * A blank or non-JSON success body yields null.
     */
    suspend fun request(
        method: String, url: String, body: String? = null,
        contentType: String = "application/json",
        headers: Map<String, String> = emptyMap(),
        readTimeoutMs: Int = TIMEOUT_MS,
    ): JsonElement? {
        // Taken before the call so the recorded interval covers the whole round trip; it stays
        // null when there is no clock.
        val sentMs = clock?.now()
        val resp = engine.request(
            method, url, body, contentType, headers,
            connectTimeoutMs = TIMEOUT_MS, readTimeoutMs = readTimeoutMs,
        )
        // Record the send/receive times together with the server's Date header.
        if (clock != null && sentMs != null) {
            clock.record(sentMs, clock.now(), resp.date)
        }
        // Blank bodies skip parsing, and malformed JSON becomes null instead of an error, so a 2xx
        // with a non-JSON body returns null and a 4xx falls back to the status text.
        val text = resp.body.takeIf { it.isNotBlank() }
        val parsed: JsonElement? = text?.let {
            runCatching { json.parseToJsonElement(it) }.getOrNull()
        }
        // For example, 401 with {"error":"denied"} throws Rejected("denied"), and 503 throws
        // Unreachable("server error (503)"); 1xx and 3xx statuses also land in Unreachable.
        return when (resp.status) {
            in 200..299 -> parsed
            in 400..499 -> throw CloudException.Rejected(errorMessage(parsed) ?: "refused (${resp.status})")
            else -> throw CloudException.Unreachable("server error (${resp.status})")
        }
    }

    companion object {
        private const val TIMEOUT_MS = 15_000

        /** The one JSON decoder for Cloud ingress: unknown server fields are ignored. */
        val json: Json = Json { ignoreUnknownKeys = true }

        /** A small urlencode that encodes by UTF-8 BYTES ([encodeToByteArray]), so
         *  multi-byte names stay correct. */
        fun encode(value: String): String = buildString {
            // Each byte is handled on its own, so 'é' (C3 A9 in UTF-8) becomes %C3%A9; masking
            // with 0xff turns the signed byte into 0..255.
            for (b in value.encodeToByteArray()) {
                val i = b.toInt() and 0xff
                val c = i.toChar()
                when {
                    c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' -> append(c)
                    c == '.' || c == '-' || c == '*' || c == '_' -> append(c)
                    // For example, "a b" becomes "a+b".
                    c == ' ' -> append('+')
                    else -> { append('%'); append(HEX[i shr 4]); append(HEX[i and 0xf]) }
                }
            }
        }

        /**
         * Keys and values are both encoded and joined with '&' in argument order, and duplicate
         * keys are kept.
         */
        fun form(vararg fields: Pair<String, String>): String =
            fields.joinToString("&") { (k, v) -> "${encode(k)}=${encode(v)}" }

        /** Best human-readable message from an error body. */
        internal fun errorMessage(body: JsonElement?): String? {
            // Lookup order is error_description, then error (its message if it is an object, its
            // text if it is a primitive), then a non-blank message, then code. An error object
            // without a message yields null, and a non-object body also yields null.
            val obj = body as? JsonObject ?: return null
            (obj["error_description"] as? JsonPrimitive)?.contentOrNull?.let { return it }
            return when (val error = obj["error"]) {
                is JsonObject -> (error["message"] as? JsonPrimitive)?.contentOrNull
                is JsonPrimitive -> error.contentOrNull
                else -> {
                    (obj["message"] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }?.let { return it }
                    (obj["code"] as? JsonPrimitive)?.contentOrNull
                }
            }
        }

        private const val HEX = "0123456789ABCDEF"
    }
}
