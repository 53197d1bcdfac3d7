/*
 * Maps a requested overall zoom onto one back camera and a ratio for it, judging each lens by its
 * base zoom scaled by its camera's ratio range.
 */
package now.getlinked.camera.domain

import kotlin.math.abs
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.coerceIn

/**
 * Picks the lens and the ratio on it for a requested zoom.
 *
 * Only back lenses that are not zoomed themselves are considered. Returns null when there are none.
 */
object ZoomPlan {

    fun of(
        lenses: List<CameraLens>,
        ranges: Map<String, ClosedFloatingPointRange<Float>>,
        zoom: Float,
    ): ZoomTarget? {
        val direct = lenses.filter { it.facing == Lens.Back && !it.zoomed }
        if (direct.isEmpty()) return null

        // With a 1x lens over 1..10 and a 3x lens over 1..5, zoom 4 fits both spans (1..10 and
        // 3..15), so the 3x lens wins.
        val reachable = direct.filter { it.reach(ranges).contains(zoom) }
        // Among the lenses that cover the zoom, the one with the highest base zoom wins; if none
        // covers it, the one whose reach comes closest.
        val lens = reachable.maxByOrNull { it.zoom }
            ?: direct.minBy { abs(zoom - zoom.coerceIn(it.reach(ranges))) }

        val range = ranges[lens.camera]
        // Zoom 20 on that 3x lens gives 6.67, clamped to 5; a camera missing from ranges gets a
        // null ratio.
        val ratio = range?.let { (zoom / lens.zoom).coerceIn(it) }
        return ZoomTarget(lens.camera, ratio)
    }

    /** The zoom span this lens covers; a camera without a known range counts as fixed at 1x. */
    private fun CameraLens.reach(
        ranges: Map<String, ClosedFloatingPointRange<Float>>,
    ): ClosedFloatingPointRange<Float> {
        // Without a range the reach collapses to the base zoom alone.
        val r = ranges[camera] ?: (1f..1f)
        return (zoom * r.start)..(zoom * r.endInclusive)
    }
}
