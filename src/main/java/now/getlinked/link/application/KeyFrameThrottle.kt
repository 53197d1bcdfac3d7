/*
 * Decides when a key-frame request may go out, using millisecond readings from an injected clock.
 * Ask checks both the last send and its own last successful ask, sent records a transmission that
 * holds asks back, and reset clears both. With the default 250 ms interval, an ask at 0 returns
 * true, one at 100 false and one at 260 true. A send at 300 then blocks asks until 550.
 */
package now.getlinked.link.application

import kotlin.time.TimeSource

/**
 * Paces key-frame requests.
 *
 * The throttle ASKS at most once per interval, whatever arrives in between, and not at all
 * within an interval of the last time one was SENT.
 */
class KeyFrameThrottle(
    private val nowMs: () -> Long,
    private val intervalMs: Long = KEY_FRAME_ASK_MS,
) {
    /**
     * Time is measured in milliseconds elapsed since construction, so only differences between
     * readings matter.
     */
    constructor(
        timeSource: TimeSource,
        intervalMs: Long = KEY_FRAME_ASK_MS,
    ) : this(millisFrom(timeSource), intervalMs)

    /**
     * Time of the last ask that returned true. Null means none yet, so the first ask passes the
     * interval check.
     */
    private var askedAtMs: Long? = null

    /** Written and read from different threads. */
    @Volatile
    private var sentAtMs: Long? = null

    /** Whether asking now is due; consumes the slot when it is. */
    fun ask(): Boolean {
        val now = nowMs()
        // A recent send refuses the ask without consuming the slot, leaving askedAtMs untouched.
        if (justSent(now)) return false
        val askedAt = askedAtMs
        if (askedAt != null && now - askedAt < intervalMs) return false

        askedAtMs = now
        return true
    }

    /** Whether one went out within the last interval. */
    fun justSent(now: Long = nowMs()): Boolean {
        val sentAt = sentAtMs
        // A reading exactly intervalMs after the send no longer counts as recent.
        return sentAt != null && now - sentAt < intervalMs
    }

    /** Records that one went out, suppressing asks for an interval. */
    fun sent() {
        sentAtMs = nowMs()
    }

    /** Forgets everything, so a torn-down stream holds none of the past against its successor. */
    fun reset() {
        askedAtMs = null
        sentAtMs = null
    }

    companion object {
        /** Default interval between asks, and after a send. */
        const val KEY_FRAME_ASK_MS = 250L

        /** Milliseconds elapsed on [timeSource] since this call. */
        internal fun millisFrom(timeSource: TimeSource): () -> Long {
            // The mark is taken once here, so every reading of the returned clock shares this
            // origin.
            val origin = timeSource.markNow()
            return { origin.elapsedNow().inWholeMilliseconds }
        }
    }
}
