/*
 * Turns wheel deltas into single carousel steps. The three fields are state shared across scrolled
 * calls and describe the current burst.
 */
package now.getlinked.designsystem.components

import kotlin.math.abs

/**
 * Pages a carousel from a stream of wheel deltas, one step per burst. A burst is any run of events
 * where each follows the last within [quietMs]; it steps once, after it has accumulated one
 * [threshold] notch.
 */
internal class WheelPaging(
    private val threshold: Float = 1f,
    private val quietMs: Long = 180L,
) {
    private var moved = 0f
    /**
     * This sentinel means no event has been seen yet; it is tested before the subtraction, so that
     * step cannot overflow.
     */
    private var lastMs = Long.MIN_VALUE
    private var stepped = false

    /**
     * Feeds one wheel delta's signed [dx] at [nowMs]. Returns `1` or `-1` exactly once when the
     * current burst has moved a full [threshold] notch in that direction, else `0` — so a run of
     * steps within one burst never compounds.
     */
    fun scrolled(dx: Float, nowMs: Long): Int {
        if (lastMs == Long.MIN_VALUE || nowMs - lastMs > quietMs) {
            moved = 0f
            stepped = false
        }
        // Updated even after stepping, so continued scrolling keeps the burst alive and cannot
        // step again until a pause longer than quietMs.
        lastMs = nowMs
        if (stepped) return 0
        moved += dx
        // With threshold 1, deltas 0.4, 0.4 and 0.4 sum to 0.8, which returns 0, and then to 1.2,
        // which returns 1.
        if (abs(moved) < threshold) return 0
        stepped = true
        return if (moved > 0f) 1 else -1
    }
}
