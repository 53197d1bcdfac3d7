/*
 * The pinch and pan of a remote picture, as fractions of the room it is drawn in. Unzoomed, the
 * picture keeps its aspect ratio and sits centred in the room, filling fitWidth x fitHeight of it.
 * The room's layer is scaled by scale about its top-left corner, then moved by (left, top). A move
 * never shows more than the room beside a picture wider (or taller) than the view, and centres a
 * narrower one.
 */
package now.getlinked.remote.domain

data class PictureZoom(
    val scale: Float = 1f,
    val left: Float = 0f,
    val top: Float = 0f,
    val fitWidth: Float = 1f,
    val fitHeight: Float = 1f,
) {
    /** Zoomed in past the fitted picture. */
    val zoomed: Boolean get() = scale > 1f + EPSILON

    /** The picture's width as shown, as a fraction of the room's width. */
    val shownWidth: Float get() = fitWidth * scale

    /** The same zoom for a room the picture fills [width] x [height] of. */
    fun fitted(width: Float, height: Float): PictureZoom =
        copy(fitWidth = width, fitHeight = height).held()

    /** Scales by [ratio] about the view point ([focusX], [focusY]), which stays where it is. */
    fun pinched(focusX: Float, focusY: Float, ratio: Float): PictureZoom {
        val next = (scale * ratio).coerceIn(1f, MAX_SCALE)
        // The room point under the focus before the pinch is under it after.
        val roomX = (focusX - left) / scale
        val roomY = (focusY - top) / scale
        return copy(scale = next, left = focusX - roomX * next, top = focusY - roomY * next).held()
    }

    /** Moves the picture by ([dx], [dy]) of the view. */
    fun panned(dx: Float, dy: Float): PictureZoom = copy(left = left + dx, top = top + dy).held()

    /** The picture point (fractions, kept on the picture) under the view point ([viewX], [viewY]). */
    fun toPicture(viewX: Float, viewY: Float): Pair<Float, Float> {
        val x = ((viewX - left) / scale - (1f - fitWidth) / 2f) / fitWidth
        val y = ((viewY - top) / scale - (1f - fitHeight) / 2f) / fitHeight
        return x.coerceIn(0f, 1f) to y.coerceIn(0f, 1f)
    }

    /** Where the picture point ([pictureX], [pictureY]) shows in the view (fractions, may lie outside it). */
    fun toView(pictureX: Float, pictureY: Float): Pair<Float, Float> {
        val x = ((1f - fitWidth) / 2f + pictureX * fitWidth) * scale + left
        val y = ((1f - fitHeight) / 2f + pictureY * fitHeight) * scale + top
        return x to y
    }

    /** Pans just enough to bring the picture point ([x], [y]) within [marginX] / [marginY] of the view's edges. */
    fun following(x: Float, y: Float, marginX: Float, marginY: Float): PictureZoom {
        val (viewX, viewY) = toView(x, y)
        val dx = when {
            viewX < marginX -> marginX - viewX
            viewX > 1f - marginX -> 1f - marginX - viewX
            else -> 0f
        }
        val dy = when {
            viewY < marginY -> marginY - viewY
            viewY > 1f - marginY -> 1f - marginY - viewY
            else -> 0f
        }
        return if (dx == 0f && dy == 0f) this else panned(dx, dy)
    }

    // Keeps the moved picture over the view on each axis.
    private fun held(): PictureZoom = copy(left = heldAt(left, fitWidth), top = heldAt(top, fitHeight))

    private fun heldAt(offset: Float, fit: Float): Float {
        val shown = scale * fit
        // Narrower than the view: centred.
        if (shown <= 1f) return (1f - scale) / 2f
        val lowest = 1f - scale * (1f + fit) / 2f
        val highest = -scale * (1f - fit) / 2f
        return offset.coerceIn(lowest, highest)
    }

    companion object {
        const val MAX_SCALE = 8f
        private const val EPSILON = 0.001f

        /** The band kept clear around a followed cursor. */
        private const val MARGIN_DP = 48f

        /**
         * The share of a [roomWidth] x [roomHeight] room that a picture of width / height [ratio]
         * fills when fitted whole; the whole room for an empty room or picture.
         */
        fun fit(roomWidth: Float, roomHeight: Float, ratio: Float): Pair<Float, Float> {
            if (roomWidth <= 0f || roomHeight <= 0f || ratio <= 0f) return 1f to 1f
            return if (roomWidth / roomHeight > ratio) {
                roomHeight * ratio / roomWidth to 1f
            } else {
                1f to roomWidth / ratio / roomHeight
            }
        }

        /** The followed cursor's margin, as a share of a stage [sizeDp] long; at most a quarter of it. */
        fun margin(sizeDp: Float): Float = if (sizeDp <= 0f) 0f else (MARGIN_DP / sizeDp).coerceAtMost(0.25f)
    }
}
