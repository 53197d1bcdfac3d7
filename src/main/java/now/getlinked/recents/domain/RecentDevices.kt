/*
 * Tracks each device's last-used time in an immutable map capped at MAX entries. Used returns a
 * new value, and ordered sorts any list by these times. Encode and parse round-trip the map
 * through a line-based text format, and parse rebuilds it by replaying used.
 */
package now.getlinked.recents.domain

/**
 * Recently used devices — each device's last-used epoch millis, ordered newest-first
 * (ties keep the incoming order; unused devices go last). A use only ever moves a device
 * forward.
 *
 * Serializable ([encode]/[parse]) so any adapter can store it without owning the shape.
 */
data class RecentDevices(val lastUsed: Map<String, Long> = emptyMap()) {

    /** Record a use of [id] at [at] — bumps it to most-recent; only ever moves it forward. */
    fun used(id: String, at: Long): RecentDevices {
        val previous = lastUsed[id]
        // Keeps the later of the two times, so recording 5 after 9 leaves 9.
        val time = if (previous == null || at > previous) at else previous
        val updated = RecentDevices(lastUsed + (id to time))
        // Over the cap, only the MAX newest times survive, so a 65th device drops whichever entry
        // is oldest, possibly the new one.
        return if (updated.lastUsed.size <= MAX) updated
        else RecentDevices(updated.lastUsed.entries.sortedByDescending { it.value }
            .take(MAX).associate { it.key to it.value })
    }

    /** Last-used epoch millis for [id], or null if never used. */
    fun at(id: String): Long? = lastUsed[id]

    /** Order [items] newest-first by last use; unused items keep their incoming order last. */
    fun <T> ordered(items: List<T>, id: (T) -> String): List<T> {
        if (lastUsed.isEmpty()) return items
        val (used, unused) = items.partition { id(it) in lastUsed }
        // sortedByDescending is stable, so used items with equal times keep their input order.
        return used.sortedByDescending { lastUsed.getValue(id(it)) } + unused
    }

    /** One `epochMillis<space>id` line per device — the persistence wire format. */
    fun encode(): String =
        lastUsed.entries.sortedBy { it.value }.joinToString("\n") { "${it.value} ${it.key}" }

    companion object {
        /** How many recents are kept. */
        const val MAX = 64

        val EMPTY = RecentDevices()

        /** Parse the [encode] wire format back; tolerant of blank lines + a missing blob. */
        fun parse(text: String?): RecentDevices {
            if (text.isNullOrBlank()) return EMPTY
            var recents = EMPTY
            for (line in text.lineSequence()) {
                val space = line.indexOf(' ')
                // Skips lines with no space or a leading space, since those have no timestamp
                // before the id.
                if (space <= 0) continue
                val at = line.substring(0, space).toLongOrNull() ?: continue
                val id = line.substring(space + 1)
                if (id.isBlank()) continue
                // Replaying through used keeps the later time for duplicate ids and applies the
                // cap.
                recents = recents.used(id, at)
            }
            return recents
        }
    }
}
