/*
 * Builds the ordered list of selectable lenses from camera descriptions and derives the zoom span
 * they cover. of takes the first back camera as the 1x reference and adds its physical sub-lenses
 * and the other back cameras as multiples of its focal length. It may add a synthetic wide entry,
 * merges near-equal zooms and appends the first front camera. zoomRange reads those lenses
 * together with the cameras' zoom ranges.
 */
package now.getlinked.camera.domain

import kotlin.math.abs

object LensCatalog {
    // Two lenses with near-identical physical focal lengths are treated as the same glass.
    private fun sameGlass(a: Float, b: Float): Boolean =
        a > 0f && b > 0f && abs(a - b) <= SAME_GLASS * minOf(a, b)
    const val WIDE = "wide"

    const val WIDE_BELOW = 0.8f
    /**
     * Relative tolerance on mm: 26 and 26.5 differ by 0.5, which is within 0.02 * 26 = 0.52, so
     * they count as one glass.
     */
    const val SAME_GLASS = 0.02f
    /**
     * Relative tolerance between zoom values, used by merged and by the minimum-span check in
     * zoomRange.
     */
    const val SAME_WITHIN = 0.15f
    const val ZOOM_TOP = 5f
    fun of(cameras: List<CameraInfo>, tuned: Map<String, Float> = emptyMap()): List<CameraLens> {
        val backs = cameras.filter { it.facing == Lens.Back }
        val main = backs.firstOrNull()

        val lenses = buildList {
            if (main != null) {
                add(CameraLens(main.id, Lens.Back, zoom = 1f))
                val range = main.zoomRange
                for (physical in main.physical) {
                    if (physical.focal <= 0f || main.focal <= 0f) continue
                    if (sameGlass(physical.mm, main.mm)) continue
                    val extraId = "${main.id}@${physical.id}"
                    val tunedZoom = tuned[extraId]
                    // A tuned value under the combined id overrides the focal ratio; e.g. focal 12
                    // over main focal 4 gives 3x, then it is clamped into the main zoom range.
                    val raw = tunedZoom ?: (physical.focal / main.focal)
                    val zoom = if (range != null) raw.coerceIn(range) else raw
                    add(
                        CameraLens(
                            id = extraId,
                            facing = Lens.Back,
                            zoom = zoom,
                        ),
                    )
                }
                // Add a synthetic wide lens when the main camera can zoom out but no lens covers it.
                if (range != null && range.start <= WIDE_BELOW) {
                    if (none { it.zoom <= WIDE_BELOW }) {
                        add(CameraLens("${main.id}@$WIDE", Lens.Back, range.start))
                    }
                }

                val inMain = main.physical.map { it.id }.toSet()
                for (back in backs.drop(1)) {
                    // Skips sub-lenses already added through main, so none is listed twice.
                    if (back.id in inMain) continue
                    if (back.focal <= 0f || main.focal <= 0f) continue
                    if (sameGlass(back.mm, main.mm)) continue
                    add(CameraLens(back.id, Lens.Back, back.focal / main.focal))
                }
            }
        }
        val front = cameras.find { it.facing == Lens.Front }
            ?.let { CameraLens(it.id, Lens.Front, zoom = 1f) }
        return merged(lenses) + listOfNotNull(front)
    }
    fun zoomRange(cameras: List<CameraInfo>, lenses: List<CameraLens>): ZoomRange? {
        val backs = lenses.filter { it.facing == Lens.Back }
        if (backs.isEmpty()) return null
        val leastZoomed = backs.minOf { it.zoom }
        val mostZoomed = backs.maxOf { it.zoom }
        val coarseTop = backs
            .filter { it.zoomed.not() }
            .maxOfOrNull { lens -> lens.zoom * (cameras.find { it.id == lens.camera }?.zoomRange?.endInclusive ?: 1f) } ?: mostZoomed
        // Lenses 0.5, 1 and 3 with coarseTop 10 give min(max(5, 3), max(10, 3)) = 5.
        val top = minOf(maxOf(ZOOM_TOP, mostZoomed), maxOf(coarseTop, mostZoomed))
        // A top under 15% above the widest zoom yields null.
        return if (top <= leastZoomed * (1f + SAME_WITHIN)) null else ZoomRange(leastZoomed, top)
    }

    // Drops lenses whose zoom is too close to an already kept one, preferring non-zoomed lenses.
    private fun merged(lenses: List<CameraLens>): List<CameraLens> {
        val kept = mutableListOf<CameraLens>()
        // The stable sort puts lenses whose zoomed is false first, so they win ties; 1x then 1.1x
        // differ by 0.1 ≤ 0.15, so 1.1x is dropped.
        for (lens in lenses.sortedBy { if (it.zoomed) 1 else 0 }) {
            if (kept.none { same(it.zoom, lens.zoom) }) kept.add(lens)
        }
        return kept.sortedBy { it.zoom }
    }

    private fun same(a: Float, b: Float): Boolean {
        return abs(a - b) <= SAME_WITHIN * minOf(a, b)
    }
}
