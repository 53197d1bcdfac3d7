/*
 * Converts between zoom ratios and 0..1 slider positions on a logarithmic scale, optionally
 * snapping to preferred ticks; zoomAt reuses position to measure each tick's distance.
 */
package now.getlinked.camera.domain

import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Maps a slider position onto a lens's real zoom range. Geometric (log) so each
 * slider step is the same *perceived* zoom change.
 */
object ZoomScale {
    /** How close to a tick counts as "on it", as a fraction of the track. */
    const val SNAP = 0.04f

    /** Where on the track [zoom] sits for [range], in 0..1. */
    fun position(zoom: Float, range: ZoomRange): Float {
        // An empty or inverted range has no track, so every zoom maps to the start, which also
        // avoids dividing by ln(1) = 0.
        if (range.max <= range.min) return 0f
        // For range 0.5..8 and zoom 2, this is ln(4) / ln(16) = 0.5.
        val p = ln(range.clamp(zoom) / range.min) / ln(range.max / range.min)
        return p.coerceIn(0f, 1f)
    }

    /**
     * The zoom a slider position lands on, rounded to two decimals.
     * [ticks] are nice zoom levels (1x, 2x, 0.5x, ...) to settle on when within [SNAP] of one.
     */
    fun zoomAt(position: Float, range: ZoomRange, ticks: List<Float> = emptyList()): Float {
        val p = position.coerceIn(0f, 1f)
        // Only the single nearest in-range tick is tried, and it wins only when within SNAP;
        // otherwise the computed zoom is used.
        ticks.filter { it in range.min..range.max }
            .minByOrNull { abs(position(it, range) - p) }
            ?.let { if (abs(position(it, range) - p) <= SNAP) return it }
        // This inverts position: for range 0.5..8 and p = 0.5, this gives 0.5 × 16^0.5 = 2.0.
        return range.clamp((range.min * (range.max / range.min).pow(p) * 100).roundToInt() / 100f)
    }
}
