package now.getlinked.screen.ui

/**
 * Maps a point in a view to a fraction of the picture drawn inside it with ContentScale.Fit:
 * the picture keeps its aspect ratio and is centred, so bars may sit on two sides.
 */
object MirrorFit {
    /**
     * The fraction (0..1, 0..1) of the picture under ([x], [y]) in a [viewWidth] x [viewHeight]
     * view showing a [frameWidth] x [frameHeight] picture. A point on a bar gives null, unless
     * [clamp] pulls it to the picture's nearest edge. Null for an empty view or picture.
     */
    fun fraction(
        x: Float,
        y: Float,
        viewWidth: Int,
        viewHeight: Int,
        frameWidth: Int,
        frameHeight: Int,
        clamp: Boolean,
    ): Pair<Float, Float>? {
        if (viewWidth <= 0 || viewHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) return null
        val scale = minOf(viewWidth.toFloat() / frameWidth, viewHeight.toFloat() / frameHeight)
        val shownWidth = frameWidth * scale
        val shownHeight = frameHeight * scale
        val left = (viewWidth - shownWidth) / 2f
        val top = (viewHeight - shownHeight) / 2f
        val fx = (x - left) / shownWidth
        val fy = (y - top) / shownHeight
        if (clamp) return fx.coerceIn(0f, 1f) to fy.coerceIn(0f, 1f)
        if (fx < 0f || fx > 1f || fy < 0f || fy > 1f) return null
        return fx to fy
    }
}
