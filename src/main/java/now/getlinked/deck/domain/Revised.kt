package now.getlinked.deck.domain

/** A value plus its revision bookkeeping. */
data class Revised<T>(
    val value: T,
    /** Revision of the value. */
    val rev: Long,
    /** Timestamp of the last write. */
    val updatedAt: Long,
    /** Per-key revision. */
    val keyRev: Long = 0L,
)
