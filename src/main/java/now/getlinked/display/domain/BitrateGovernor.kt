/*
 * Keeps one mutable rate that [dropped] cuts by a fixed fraction and [tick] raises by a fixed
 * step. The two time marks, shared by both methods, decide when either may act. Callers poll
 * [tick] periodically, call [dropped] on loss, and apply [mbps] whenever either returns true.
 */
package now.getlinked.display.domain

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlin.time.toDuration

/**
 * Steps the mirror's bit-rate down when the wire drops frames and back up once
 * the link stays calm.
 *
 * [dropped] is called when too many frames fell to loss; the rate drops to
 * [DOWN_PERCENT] percent of itself, never below [minMbps], and not again within
 * [settle] of the last change. [tick] steps the rate back up by [stepUp] Mbps
 * once it has gone [quiet] since both the last drop and the last change, and
 * stays at the ceiling [maxMbps]. [mbps] is what to apply; both return true when
 * it changed — time is injected so this is unit-testable.
 */
class BitrateGovernor(
    private val maxMbps: Int,
    private val minMbps: Int = MIN_MBPS,
    private val timeSource: TimeSource = TimeSource.Monotonic,
    private val settle: Duration = 2.toDuration(DurationUnit.SECONDS),
    private val quiet: Duration = 10.toDuration(DurationUnit.SECONDS),
    private val stepUp: Int = 1,
) {
    init {
        // This throws IllegalArgumentException at construction when maxMbps is below the floor, so
        // a maxMbps of 1 fails unless minMbps is passed as 1.
        require(minMbps in 1..maxMbps) { "the floor is between 1 and the setting" }
    }

    var mbps: Int = maxMbps
        private set

    private var droppedAt: TimeMark? = null
    private var changedAt: TimeMark? = null

    /** A burst of loss: step down and note when, so ramp-up can hold off. */
    fun dropped(): Boolean {
        // The mark is taken before the floor and settle checks, so a drop that changes nothing
        // still restarts the quiet period that [tick] waits out.
        droppedAt = timeSource.markNow()
        if (mbps == minMbps) return false
        // Within [settle] of the last change, hold here rather than stepping again.
        if (within(changedAt, settle)) return false
        // Integer division truncates. From 10 the rate goes 10 → 7 → 4 (7*70/100 = 4.9) → 2, with
        // each step at least [settle] apart.
        mbps = maxOf(minMbps, mbps * DOWN_PERCENT / 100)
        changedAt = timeSource.markNow()
        return true
    }

    /** Once it has been [quiet] since the last drop and the last change, step up; stays at the ceiling. */
    fun tick(): Boolean {
        if (mbps == maxMbps) return false
        if (within(droppedAt, quiet)) return false
        if (within(changedAt, quiet)) return false
        // minOf keeps a large [stepUp] from overshooting. Because changedAt is renewed, steps come
        // at least [quiet] apart: with the defaults, climbing from 2 back to 10 takes eight ticks
        // over at least 80 seconds.
        mbps = minOf(maxMbps, mbps + stepUp)
        changedAt = timeSource.markNow()
        return true
    }

    private fun within(mark: TimeMark?, span: Duration): Boolean {
        // A null mark means the event never happened, which counts as outside the span.
        return mark != null && mark.elapsedNow() < span
    }

    companion object {
        const val MIN_MBPS: Int = 2
        const val DOWN_PERCENT: Int = 70
    }
}
