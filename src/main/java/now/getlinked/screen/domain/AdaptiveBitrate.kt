/*
 * Adjusts a send bitrate between a floor and a ceiling. Losses and lasting send backlogs cut it by
 * a quarter, and five seconds of clean ticks raise it by a tenth. After a cut, the climb pauses
 * just below the rate that failed for a hold period, and that period doubles each time a retry
 * above it fails again.
 */
package now.getlinked.screen.domain

class AdaptiveBitrate(ceilingKbps: Int, atMs: Long, private val floorKbps: Int = FLOOR_KBPS) {
    var ceilingKbps = ceilingKbps.coerceAtLeast(1)
        private set

    var kbps = this.ceilingKbps
        private set

    private val floor get() = minOf(floorKbps.coerceAtLeast(1), ceilingKbps)

    private var failedKbps = 0
    private var holdMs = HOLD_MS
    private var cleanMs = 0L
    private var cleanSinceDownMs = 0L
    private var downAtMs: Long? = null
    private var tickAtMs = atMs
    private var troubled = false
    private var backlogged = false

    fun dropped(atMs: Long): Int {
        troubled = true
        return stepDown(atMs)
    }

    fun tick(atMs: Long, frames: Int, backlogBytes: Long = 0L, heldMs: Long = 0L): Int {
        val span = (atMs - tickAtMs).coerceAtLeast(0L)
        tickAtMs = maxOf(tickAtMs, atMs)
        // Behind means the queued bytes exceed 250 ms of sending at the current rate (above 125000
        // bytes at 4000 kbps) or data has been held over 250 ms; only a backlog seen on two ticks
        // in a row cuts the rate.
        val behind = backlogBytes > kbps * BACKLOG_MS / 8 || heldMs > BACKLOG_MS
        val stillBehind = behind && backlogged
        backlogged = behind
        // Clean needs no drop since the previous tick, no backlog and at least one frame per 250
        // ms of elapsed time.
        val clean = !troubled && !behind && frames.coerceAtLeast(0) * QUIET_GAP_MS >= span
        troubled = false
        if (stillBehind) return stepDown(atMs)
        if (!clean) return kbps
        cleanMs = (cleanMs + span).coerceAtMost(LONGEST_MS)
        cleanSinceDownMs = (cleanSinceDownMs + span).coerceAtMost(LONGEST_MS)
        if (cleanMs >= UP_AFTER_MS) stepUp()
        return kbps
    }

    fun ceiling(kbps: Int): Int {
        ceilingKbps = kbps.coerceAtLeast(1)
        this.kbps = this.kbps.coerceIn(floor, ceilingKbps)
        return this.kbps
    }

    private fun stepDown(atMs: Long): Int {
        // Cuts happen at most once per second, and each cut restarts the clean time needed to
        // climb.
        downAtMs?.let { if (atMs - it < DOWN_EVERY_MS) return kbps }
        downAtMs = atMs
        cleanMs = 0L
        if (kbps <= floor) return kbps
        // A cut while still above 90% of the last failed rate, before twice the hold of clean
        // time, doubles the hold up to 240 s; a long clean run resets it to 30 s.
        val probeFailed = failedKbps > 0 && kbps > held(failedKbps) && cleanSinceDownMs < 2 * holdMs
        holdMs = when {
            probeFailed -> minOf(holdMs * 2, MAX_HOLD_MS)
            cleanSinceDownMs >= 2 * holdMs -> HOLD_MS
            else -> holdMs
        }
        failedKbps = kbps
        cleanSinceDownMs = 0L
        // For example, 4000 becomes 3000, never below the floor; long arithmetic avoids overflow.
        kbps = maxOf(floor.toLong(), kbps.toLong() * DOWN_PERCENT / 100).toInt()
        return kbps
    }

    private fun stepUp() {
        // Climbs by a tenth, at least 1 kbps; within the hold it stops at 90% of the failed rate,
        // so after failing at 4000 it goes 3000, 3300, 3600 and waits.
        var target = minOf(ceilingKbps.toLong(), kbps.toLong() + maxOf(kbps / UP_DIVISOR, 1))
        if (failedKbps > 0 && cleanSinceDownMs < holdMs) target = minOf(target, held(failedKbps).toLong())
        if (target <= kbps) return
        kbps = target.toInt()
        cleanMs = 0L
    }

    private fun held(failed: Int) = (failed.toLong() * HOLD_PERCENT / 100).toInt()

    companion object {
        const val FLOOR_KBPS = 1000
        const val DOWN_PERCENT = 75
        const val UP_DIVISOR = 10
        const val DOWN_EVERY_MS = 1000L
        const val UP_AFTER_MS = 5000L
        const val HOLD_MS = 30_000L
        const val MAX_HOLD_MS = 240_000L
        const val HOLD_PERCENT = 90
        const val BACKLOG_MS = 250L
        const val QUIET_GAP_MS = 250L
        private const val LONGEST_MS = MAX_HOLD_MS * 2
    }
}
