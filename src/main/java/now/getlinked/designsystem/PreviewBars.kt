/*
 * Describes the system bars, side insets and camera cutout to simulate in device previews, with
 * named presets in the companion object. Instances are immutable values. Side insets and the
 * cutout default to zero, so a portrait preset only needs a top and a bottom.
 */
package now.getlinked.designsystem

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * System-bar insets to simulate in device previews. [none] has no bars at all.
 *
 * [start]/[end] are the side insets used by landscape configurations.
 * [cutout] is the width of the camera cutout, placed at [cutoutAt] along the top edge.
 */
@Immutable
class PreviewBars(
    val top: Dp,
    val bottom: Dp,
    val start: Dp = 0.dp,
    val end: Dp = 0.dp,
    val cutout: Dp = 0.dp,
    val cutoutAt: Float = 0.5f,
    /**
     * Height of the cutout; [Dp.Unspecified] when no explicit height is given.
     */
    val cutoutHeight: Dp = Dp.Unspecified,
) {
    /**
     * Each preset sets only the values it needs, and every other field keeps its default. For
     * example, tablet has zero side insets, no cutout, and cutoutAt 0.5.
     */
    companion object {
        val phone = PreviewBars(top = 44.dp, bottom = 24.dp, cutout = 26.dp)
        val tablet = PreviewBars(top = 24.dp, bottom = 48.dp)
        val phoneLandscape = PreviewBars(top = 24.dp, bottom = 24.dp, start = 40.dp)
        /**
         * Bottom is zero while start and end are 40dp and 48dp, so this preset has insets on both
         * sides and none at the bottom.
         */
        val phoneLandscapeButtons = PreviewBars(top = 24.dp, bottom = 0.dp, start = 40.dp, end = 48.dp)
        /**
         * A cutoutAt of 0.82 places the 26dp cutout well toward the end of the top edge, instead
         * of at the default centre of 0.5.
         */
        val foldInner = PreviewBars(top = 40.dp, bottom = 24.dp, cutout = 26.dp, cutoutAt = 0.82f)
        val foldInnerLandscape = PreviewBars(top = 28.dp, bottom = 24.dp, start = 40.dp)

        // Cutout with an explicit height.
        val iPhone = PreviewBars(
            top = 59.dp,
            bottom = 34.dp,
            cutout = 126.dp,
            cutoutHeight = 37.dp
        )

        // Landscape: no top bar, insets on both sides.
        val iPhoneLandscape = PreviewBars(top = 0.dp, bottom = 21.dp, start = 59.dp, end = 59.dp)

        val iPad = PreviewBars(top = 24.dp, bottom = 20.dp)

        /**
         * Every field is zero or left at its default, so the preview has no bars, side insets or
         * cutout.
         */
        val none = PreviewBars(top = 0.dp, bottom = 0.dp)
    }
}
