package now.getlinked.camera.domain

import kotlinx.serialization.Serializable

/**
 * A live-able view of one camera.
 *
 * [facing] is what the picker filters on; [zoom] is the lens's zoom ratio, so 0.5 = ultra-wide,
 * 1.0 = wide, 2.0 = 2× crop and so on.
 *
 * [id] is the logical camera id (`"0"` back / `"1"` front). For a zoomed lens the zoom-range is
 * appended with `@` (e.g. `"0@2.0"`). [camera] and [zoomed] take it apart.
 */
@Serializable
data class CameraLens(
    val id: String,
    val facing: Lens,
    val zoom: Float,
) {

    /** "0.5×", "1×", "2×" etc. — what we show on the picker chip. See [zoomLabel]. */
    val label: String get() = zoomLabel(zoom)

    /** The logical camera part of [id] — `"0"` for `"0@2.0"`. */
    val camera: String get() = id.substringBefore('@')

    /** `true` for a zoomed lens (`"0@2.0"`). */
    val zoomed: Boolean get() = '@' in id
}
