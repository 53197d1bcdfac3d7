/*
 * Records which machine and edge the pointer went over, and where along that edge, and works out
 * where a capsule of a given size sits on that screen. The capsule is pinned against the crossed
 * side and centred on the crossing point along it, then clamped inside the screen inset by the
 * gap.
 */
package now.getlinked.input.domain

/**
 * The pointer sitting on the far side of an edge.
 *
 * @property device which machine the pointer has gone to
 * @property side the edge it went over
 * @property screen the frame the edge belongs to
 * @property at where along that edge it crossed, 0 to 1
 */
data class PointerAway(
        val device: String,
        val side: ScreenEdge,
        val screen: ScreenFrame,
        val at: Double,
) {

    /**
     * Where the capsule hangs: against the side of the screen the pointer
     * went over, inset by [gap], centred on the crossing along that side, and
     * kept inside the screen.
     */
    fun capsuleTopLeft(width: Double, height: Double, gap: Double): Pair<Double, Double> {
        // A crossing outside 0 to 1 is pinned to the nearest end of the edge.
        val along = at.coerceIn(0.0, 1.0)

        val leftmost = screen.x + gap
        val rightmost = screen.maxX - gap - width

        val topmost = screen.y + gap

        val bottommost = screen.maxY - gap - height

        // Example: at 0.5 on the Top edge of a screen at x 0 with width 1001 and a capsule 100
        // wide gives x = 0 + 0.5 × 1000 - 50 = 450.
        val x = when (side) {
            ScreenEdge.Left -> leftmost
            ScreenEdge.Right -> rightmost
            else -> screen.x + along * (screen.width - 1) - width / 2
        }
        val y = when (side) {
            ScreenEdge.Top -> topmost
            ScreenEdge.Bottom -> bottommost
            else -> screen.y + along * (screen.height - 1) - height / 2
        }
        return within(x, leftmost, rightmost) to within(y, topmost, bottommost)
    }

    //coerceIn throws when high < low, which a screen too small to take the
    //capsule gives; fall back to low instead.
    private fun within(value: Double, low: Double, high: Double): Double =
            if (high < low) low else value.coerceIn(low, high)
}
