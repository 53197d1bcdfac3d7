/*
 * Reads the catalogue node from the realtime database using the current id token, and turns it
 * into either a sorted list of product ids or a map from each id to its tags. Each public call
 * fetches the whole node again. Both return an empty result when there is no token or the node is
 * not a JSON object. tagsOf then pulls the string tags out of each product entry.
 */
package now.getlinked.store.application

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase

/**
 * The catalogue, read from `storeCatalogue/{productId}/tags`.
 */
class StoreCatalogue(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
) {
    /** Every id on sale, sorted, empty while signed out or the catalogue is empty. */
    suspend fun productIds(): List<String> {
        val idToken = credentials.idToken() ?: return emptyList()
        // The object's keys are the product ids, so {"b":…,"a":…} gives ["a","b"].
        return (database.get(PATH, idToken) as? JsonObject)?.keys?.sorted() ?: emptyList()
    }

    /** Each product id with its tags, sorted by id, tags empty where none are string values. */
    suspend fun products(): Map<String, List<String>> {
        val idToken = credentials.idToken() ?: return emptyMap()
        val catalogue = database.get(PATH, idToken) as? JsonObject ?: return emptyMap()
        return catalogue.entries.sortedBy { it.key }.associate { (productId, entry) ->
            productId to tagsOf(entry)
        }
    }

    private fun tagsOf(entry: JsonElement): List<String> {
        val tags = (entry as? JsonObject)?.get("tags") ?: return emptyList()
        // Tags may be stored as an array or as an object whose values are the tags, so
        // {"x":"sale"} yields ["sale"]. Any other shape yields no tags.
        val values = when (tags) {
            is JsonArray -> tags
            is JsonObject -> tags.values
            else -> return emptyList()
        }
        // Only string primitives count as tags; anything else is skipped.
        return values.mapNotNull { (it as? JsonPrimitive)?.takeIf(JsonPrimitive::isString)?.content }
    }

    companion object {
        const val PATH = "storeCatalogue"
    }
}
