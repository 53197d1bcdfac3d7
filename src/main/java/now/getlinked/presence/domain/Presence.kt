/*
 * What a device says of itself in the account's presence list, by its wire word, and when it said
 * it.
 */
package now.getlinked.presence.domain

enum class Presence(val wire: String) {
    Awake("awake"),
    Asleep("asleep"),
    Quit("quit");

    companion object {
        fun of(wire: String?): Presence? = entries.firstOrNull { it.wire == wire }
    }
}

/** A device said [state] at [atMs] (epoch ms). */
data class Seen(val state: Presence, val atMs: Long)
