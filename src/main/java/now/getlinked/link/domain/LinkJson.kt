/*
 * The Json settings of link messages: unknown keys are skipped, defaults are written and null
 * fields are left out, so optional flags ride only when set.
 */
package now.getlinked.link.domain

import kotlinx.serialization.json.Json

val linkJson: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    explicitNulls = false
}
