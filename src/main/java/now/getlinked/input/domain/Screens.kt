/*
 * This desktop's screens in global coordinates, and where the pointer crosses out of or comes back
 * into the desktop at an outer edge.
 */
package now.getlinked.input.domain

/** One screen's frame in global points; y grows downward. */
data class ScreenFrame(val x: Double, val y: Double, val width: Double, val height: Double) {
    val maxX: Double get() = x + width
    val maxY: Double get() = y + height

    fun contains(px: Double, py: Double): Boolean = px >= x && px < maxX && py >= y && py < maxY
}

/** The screens of one desktop. */
class Desktop(val screens: List<ScreenFrame>) {

    /** A point on a screen's outer edge: the screen and how far along the edge it is (0 to 1). */
    data class Crossing(val screen: ScreenFrame, val at: Double)

    /**
     * The crossing when ([x], [y]) rests on [side]'s edge of its screen and no other screen lies
     * beyond that edge there; null otherwise.
     */
    fun edgeAt(x: Double, y: Double, side: ScreenEdge): Crossing? {
        val screen = screens.firstOrNull { it.contains(x, y) } ?: return null
        val onEdge = when (side) {
            ScreenEdge.Left -> x <= screen.x
            ScreenEdge.Right -> x >= screen.maxX - 1
            ScreenEdge.Top -> y <= screen.y
            ScreenEdge.Bottom -> y >= screen.maxY - 1
        }
        if (!onEdge) return null
        val (bx, by) = when (side) {
            ScreenEdge.Left -> x - 1 to y
            ScreenEdge.Right -> x + 1 to y
            ScreenEdge.Top -> x to y - 1
            ScreenEdge.Bottom -> x to y + 1
        }
        if (screens.any { it.contains(bx, by) }) return null
        return Crossing(screen, along(screen, side, x, y))
    }

    /**
     * Where the pointer comes back in through [side] at [at] along it: on [previous] when it is
     * still a screen, else on the outermost screen on that side. Null with no screens.
     */
    fun pointBack(side: ScreenEdge, at: Double, previous: ScreenFrame?): Pair<Double, Double>? {
        val screen = previous?.takeIf { it in screens } ?: outermost(side) ?: return null
        val t = at.coerceIn(0.0, 1.0)
        return when (side) {
            ScreenEdge.Left -> screen.x to screen.y + t * (screen.height - 1)
            ScreenEdge.Right -> screen.maxX - 1 to screen.y + t * (screen.height - 1)
            ScreenEdge.Top -> screen.x + t * (screen.width - 1) to screen.y
            ScreenEdge.Bottom -> screen.x + t * (screen.width - 1) to screen.maxY - 1
        }
    }

    private fun outermost(side: ScreenEdge): ScreenFrame? = when (side) {
        ScreenEdge.Left -> screens.minByOrNull { it.x }
        ScreenEdge.Right -> screens.maxByOrNull { it.maxX }
        ScreenEdge.Top -> screens.minByOrNull { it.y }
        ScreenEdge.Bottom -> screens.maxByOrNull { it.maxY }
    }

    private fun along(screen: ScreenFrame, side: ScreenEdge, x: Double, y: Double): Double = when (side) {
        ScreenEdge.Left, ScreenEdge.Right -> (y - screen.y) / maxOf(screen.height - 1, 1.0)
        ScreenEdge.Top, ScreenEdge.Bottom -> (x - screen.x) / maxOf(screen.width - 1, 1.0)
    }.coerceIn(0.0, 1.0)
}
