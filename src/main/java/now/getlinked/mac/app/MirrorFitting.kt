/*
 * The sizing math of a mirror window: the window is resized so the area that shows the picture has
 * the picture's aspect. The content area keeps its height and takes the matching width; the whole
 * window (content plus chrome) is then kept at least minWidth wide and within the screen, shrinking
 * both sides together so the aspect holds.
 */
package now.getlinked.mac.app

import kotlin.math.roundToInt

object MirrorFitting {
    /** Differences this small (in window units) leave the window as it is. */
    private const val SLACK = 2

    /**
     * The new window size for a window of [current] size whose picture area measures [contentDp],
     * or null when it already fits. [pictureAspect] is width over height.
     */
    fun windowSize(
        current: Pair<Int, Int>,
        contentDp: Pair<Float, Float>,
        pictureAspect: Float,
        minWidth: Int,
        maxAvailable: Pair<Int, Int>,
    ): Pair<Int, Int>? {
        if (pictureAspect <= 0f || contentDp.first <= 0f || contentDp.second <= 0f) return null
        // What the window adds around the picture area: title bar, toolbars, padding.
        val chromeWidth = (current.first - contentDp.first).coerceAtLeast(0f)
        val chromeHeight = (current.second - contentDp.second).coerceAtLeast(0f)
        var contentHeight = contentDp.second
        var contentWidth = contentHeight * pictureAspect
        // Too narrow: widen the picture and grow its height with it.
        if (contentWidth + chromeWidth < minWidth) {
            contentWidth = minWidth - chromeWidth
            contentHeight = contentWidth / pictureAspect
        }
        // Too big for the screen: shrink by whichever side is the tighter fit.
        val roomWidth = maxAvailable.first - chromeWidth
        val roomHeight = maxAvailable.second - chromeHeight
        val shrink = minOf(1f, roomWidth / contentWidth, roomHeight / contentHeight)
        if (shrink > 0f && shrink < 1f) {
            contentWidth *= shrink
            contentHeight *= shrink
        }
        val width = (contentWidth + chromeWidth).roundToInt()
        val height = (contentHeight + chromeHeight).roundToInt()
        val same = kotlin.math.abs(width - current.first) <= SLACK && kotlin.math.abs(height - current.second) <= SLACK
        return if (same) null else width to height
    }
}
