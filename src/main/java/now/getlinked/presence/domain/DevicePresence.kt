/*
 * How present a device is from here: linked now, nearby, online (said it is awake lately, while
 * this side is online), last seen at a time, or unknown.
 */
package now.getlinked.presence.domain

sealed interface DevicePresence {
    data object Connected : DevicePresence
    data object Nearby : DevicePresence
    data object Online : DevicePresence
    data class LastSeen(val atMs: Long) : DevicePresence
    data object Unknown : DevicePresence

    companion object {
        /** How long a device's "awake" counts as online. */
        const val ONLINE_FOR_MS = 3 * 60_000L

        fun of(linked: Boolean, seen: Seen?, nowMs: Long, nearby: Boolean = false, internet: Boolean = true): DevicePresence = when {
            linked -> Connected
            nearby -> Nearby
            seen == null -> Unknown
            internet && seen.state == Presence.Awake && nowMs - seen.atMs < ONLINE_FOR_MS -> Online
            else -> LastSeen(seen.atMs)
        }
    }
}
