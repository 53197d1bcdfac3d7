/*
 * Models every outcome of parsing a push as a closed set, so callers can handle each case in an
 * exhaustive `when`. Malformed or unrecognised payloads become Unknown instead of failing.
 */
package now.getlinked.push.domain

/**
 * The push messages parsed from an APNs payload's data map, keyed by its one-letter type field.
 */
sealed interface PushMessage {
    /**
     * A `ready` push: `at`, `share`, `guest` and `asker` are taken from its data, and `visible`
     * is true when the push carried an `alert`.
     */
    data class Wake(
        val visible: Boolean,
        val at: Long?,
        val share: String?,
        val guest: String?,
        val asker: String?,
    ) : PushMessage

    /** A `ring` push for a valid ring id. */
    data class Ring(
        val id: String,
        val asker: String?,
        val name: String,
        val share: String?,
        val by: String?,
    ) : PushMessage

    /** A `stop` push for a valid ring id. */
    data class Stop(val id: String) : PushMessage

    /**
     * Produced for a `deleted` push, which carries no fields.
     */
    data object Deleted : PushMessage

    /**
     * Plan and Share come from `plan` and `share` pushes and take no values from the data map.
     */
    data object Plan : PushMessage
    data object Share : PushMessage

    /**
     * A push type this client doesn't know, or a known type whose required fields are invalid.
     */
    data class Unknown(val type: String?) : PushMessage
}
