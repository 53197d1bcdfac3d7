/*
 * The envelope of every message on the control channel: a type string, a JSON object body and an
 * optional trace label. On the wire it is the UTF-8 JSON object {"type", "body", "trace"?}.
 */
package now.getlinked.link.domain

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

data class ControlMessage(
    val type: String,
    val body: JsonObject = JsonObject(emptyMap()),
    val trace: String? = null,
) {
    fun encode(): ByteArray = JsonObject(buildMap {
        put(TYPE, JsonPrimitive(type))
        put(BODY, body)
        trace?.let { put(TRACE, JsonPrimitive(it)) }
    }).toString().encodeToByteArray()

    companion object {
        private const val TYPE = "type"
        private const val BODY = "body"
        private const val TRACE = "trace"

        /** The message in [bytes], or null when they hold no valid envelope. */
        fun decode(bytes: ByteArray): ControlMessage? = runCatching {
            val o = linkJson.parseToJsonElement(bytes.decodeToString()).jsonObject
            ControlMessage(
                type = o.getValue(TYPE).jsonPrimitive.content,
                body = o[BODY]?.jsonObject ?: JsonObject(emptyMap()),
                trace = o[TRACE]?.jsonPrimitive?.contentOrNull,
            )
        }.getOrNull()
    }
}
