/*
 * Reads one text field of a JSON reply: null for a missing field, a JSON null, or a reply that is
 * not an object.
 */
package now.getlinked.account.adapters

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal fun JsonElement?.field(name: String): String? = ((this as? JsonObject)?.get(name) as? JsonPrimitive)?.contentOrNull
