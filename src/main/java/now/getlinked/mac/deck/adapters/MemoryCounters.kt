package now.getlinked.mac.deck.adapters

/** The memory page counters that back the memory tile. */
data class MemoryCounters(
    val pageSize: Long,
    val total: Long,
    val internal: Long,
    val purgeable: Long,
    val wired: Long,
    val compressed: Long,
    /** The memory pressure level, if known: 1 normal, 2 warn, 4 critical. */
    val pressure: Int? = null,
) {
    /** Bytes in use: internal pages that are not purgeable, plus wired and compressed pages. */
    val used: Long get() = ((internal - purgeable).coerceAtLeast(0L) + wired + compressed) * pageSize
}
