/*
 * Carries one received APNs push: its string data map and its delivery flags.
 */
package now.getlinked.push.domain

data class ApnsPush(
    val data: Map<String, String>,
    val contentAvailable: Boolean = false,
    /**
     * Whether the push was delivered with an `alert`; for a `ready` push this marks the wake as
     * visible.
     */
    val alert: Boolean = false,
)
