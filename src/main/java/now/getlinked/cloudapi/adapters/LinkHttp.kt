/*
 * Sends one HTTP request to the gateway and returns the JSON reply (JsonNull for an empty one).
 */
package now.getlinked.cloudapi.adapters

import kotlinx.serialization.json.JsonElement

interface LinkHttp {
    suspend fun send(
        method: String,
        url: String,
        body: String?,
        headers: Map<String, String>,
        readTimeoutMs: Int,
    ): JsonElement
}
