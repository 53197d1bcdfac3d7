/*
 * Turns a zoom ratio into the short chip text, preferring a whole number near one at 1× or above
 * and tenths otherwise.
 */
@file:JvmName("CameraLensKt")

package now.getlinked.camera.domain

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * How close a zoom must be to a whole number to read as `N×`. The `>= 1.0` guard keeps sub-1×
 * zooms on the tenths path, so `0.04` doesn't read `0×`.
 */
@Suppress("MagicNumber")
private const val WHOLE_WITHIN = 0.05f

/**
 * Human-friendly chip label for a zoom ratio.
 *
 * Whole ratios get no decimal (`3×`, not `3.0×`). Sub-1× reads `0.5×` / `0.6×`:
 * ```
 * 0.2  →  "0.2×"
 * 0.35 →  "0.4×"   (rounds to the nearest tenth)
 * 0.5  →  "0.5×"
 * 1.0  →  "1×"
 * 2.0  →  "2×"
 * 3.0  →  "3×"
 * 5.0  →  "5×"
 * 10.0 →  "10×"
 * ```
 */
fun zoomLabel(zoom: Float): String {
    val nearest = zoom.roundToInt()
    // At 2.96 the nearest whole is 3, off by 0.04, so it reads 3×.
    if (zoom >= 1f && abs(zoom - nearest) <= WHOLE_WITHIN) return "${nearest}×"
    // Count in tenths: 2.5 becomes 25, split by division and remainder into 2 and 5 for 2.5×,
    // while a zero tenth drops the decimal.
    val rounded = (zoom * 10).roundToInt()
    val whole = rounded / 10
    val tenth = rounded % 10
    return if (tenth == 0) "${whole}×" else "${whole}.${tenth}×"
}
