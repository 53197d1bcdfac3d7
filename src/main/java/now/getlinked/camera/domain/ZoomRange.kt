/*
 * Holds a lens's zoom bounds and clamps requested ratios into them; clamp throws when min exceeds
 * max.
 */
package now.getlinked.camera.domain

import kotlinx.serialization.Serializable
import kotlin.ranges.coerceIn

/** A lens's continuous-zoom range, for clamping a requested zoom ratio. */
@Serializable
data class ZoomRange(val min: Float, val max: Float) {
    fun clamp(zoom: Float): Float = zoom.coerceIn(min, max)
}
