package now.getlinked.remote.domain

/**
 * How long a session may go on while the app is in the background: from when it left
 * ([leftAt]) for [graceMs] (read each time, so a changed setting counts at once).
 */
class BackgroundGrace(private val graceMs: () -> Long) {
    /** When the app left the foreground; null while it is in front. */
    var leftAt: Long? = null
        private set

    fun left(now: Long) {
        if (leftAt == null) leftAt = now
    }

    fun returned() {
        leftAt = null
    }

    /** When the grace runs out; null while the app is in front. */
    fun endsAt(): Long? = leftAt?.let { it + graceMs() }

    fun expired(now: Long): Boolean = endsAt()?.let { now >= it } ?: false
}
