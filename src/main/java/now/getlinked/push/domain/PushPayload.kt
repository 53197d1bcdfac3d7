/*
 * Turns one ApnsPush into exactly one PushMessage by switching on its `t` value. Parsing never
 * throws: bad numbers and empty strings become null fields, and bad ids become Unknown.
 */
package now.getlinked.push.domain

object PushPayload {

    /**
     * Empty optional strings become null, so callers test only for null. An `at` such as "12a"
     * becomes null without rejecting the push.
     */
    fun parse(push: ApnsPush): PushMessage {
        val data = push.data
        // A missing `t` reaches else and yields Unknown(null).
        return when (val t = data["t"]) {
            "ready" -> PushMessage.Wake(
                visible = push.alert,
                at = data["at"]?.toLongOrNull(),
                share = data["share"]?.ifEmpty { null },
                guest = data["guest"]?.ifEmpty { null },
                asker = data["asker"]?.ifEmpty { null },
            )
            "ring" -> {
                val id = data["id"]
                // A 16-character uppercase hex id fails this check and gives Unknown("ring").
                if (id != null && id.isRingId()) {
                    // Unlike the other fields, a missing name is kept as an empty string.
                    PushMessage.Ring(
                        id = id,
                        asker = data["asker"]?.ifEmpty { null },
                        name = data["name"].orEmpty(),
                        share = data["share"]?.ifEmpty { null },
                        by = data["by"]?.ifEmpty { null },
                    )
                } else {
                    PushMessage.Unknown(t)
                }
            }
            "stop" -> {
                val id = data["id"]
                if (id != null && id.isRingId()) PushMessage.Stop(id) else PushMessage.Unknown(t)
            }
            "share" -> PushMessage.Share
            "deleted" -> PushMessage.Deleted
            "plan" -> PushMessage.Plan
            else -> PushMessage.Unknown(t)
        }
    }

    /** A ring id is 16 lowercase hex characters. */
    private fun String.isRingId(): Boolean = length == 16 && all { it in '0'..'9' || it in 'a'..'f' }
}
