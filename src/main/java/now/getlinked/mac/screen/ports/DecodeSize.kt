/*
 * Computes the size decoded frames are presented at, and whether a window change needs a new
 * decoder. The window form clamps each window side to maxSide and hands both bounds to the
 * four-bound form, which does the scaling. remake compares two such results.
 */
package now.getlinked.mac.screen.ports

/**
 * The scaling rule the decoders work to, kept in one place so the question "will this redo the decoder?"
 * can be asked before committing to a change.
 */
object DecodeSize {

    /** The largest side a decoded frame is made at. */
    const val MAX_SIDE = 2560

    /**
     * The size a frame is scaled to for presentation. [window] is the pixel size it is shown in; null
     * means no window bound, so only [maxSide] applies. Frames are only ever scaled down, and come out
     * with even dimensions.
     */
    fun output(width: Int, height: Int, window: Pair<Int, Int>?, maxSide: Int = MAX_SIDE): Pair<Int, Int> =
        output(
            width, height,
            Math.min(maxSide, window?.first ?: maxSide),
            Math.min(maxSide, window?.second ?: maxSide),
        )

    /** Scales [width] x [height] down to fit within [maxWidth] x [maxHeight], never up. */
    fun output(width: Int, height: Int, maxWidth: Int, maxHeight: Int): Pair<Int, Int> {
        // The scale is the tighter of the two ratios, capped at 1. For example, 3840x2160 in a
        // 1280x1280 bound gives min(0.333, 0.593) = 0.333, which becomes 1280x720.
        val scale = Math.min(1.0, Math.min(maxWidth.toDouble() / width, maxHeight.toDouble() / height))
        return even(width * scale) to even(height * scale)
    }

    /**
     * True when a decoder made at [before] has to be remade to draw at [after]: when either output side
     * changes by more than [REMAKE_SHARE] of its old length.
     */
    fun remake(width: Int, height: Int, before: Pair<Int, Int>?, after: Pair<Int, Int>?): Boolean {
        // Both sizes go through the same clamp, so a null window compares as bounds of maxSide on
        // each side.
        val (oldWidth, oldHeight) = output(width, height, before)
        val (newWidth, newHeight) = output(width, height, after)
        // The test is strict. With an old width of 1280 the allowance is 320, so 1600 keeps the
        // decoder and 1602 needs a remake.
        return Math.abs(newWidth - oldWidth) > oldWidth * REMAKE_SHARE ||
            Math.abs(newHeight - oldHeight) > oldHeight * REMAKE_SHARE
    }

    // Rounds down to an even number, at least 2.
    private fun even(value: Double): Int = Math.max(2, (value + 1e-6).toInt() and 1.inv())

    /**
     * A change of exactly a quarter of the old side stays under the limit.
     */
    const val REMAKE_SHARE = 0.25
}
