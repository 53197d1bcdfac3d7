package now.getlinked.push.application

/** How a wake went. */
data class WakeOutcome(
    val synced: Boolean,
    val answered: Boolean,
    /** Whether the time limit ran out before the work did. */
    val cutShort: Boolean,
)
