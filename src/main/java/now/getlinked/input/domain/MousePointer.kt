/*
 * Keeps a set of held mouse buttons and turns pointer moves, button changes and wheel steps, given
 * in the picture's 0 to 1 coordinates, into lists of InputEvents. Every path that emits a button
 * or scroll event first adds a Place from placed, so the event lands where the pointer is. The
 * held set is the only state: buttons adds to it and removes from it, released empties it, and
 * placed reads it to keep a drag going once the pointer leaves the picture.
 */
package now.getlinked.input.domain

/**
 * Turns the mouse's position over the mirrored picture, in the picture's
 * 0 to 1 coordinates, and its buttons into input events for the controlled
 * machine, keeping track of which buttons are held.
 */
class MousePointer() {

    /**
     * Changed only by buttons and released, and read by placed to tell a drag from a plain hover.
     */
    private val held = mutableSetOf<MouseButton>()

    //Which buttons the pointer holds. Public so a surface can draw that it is down.
    val pressed: Set<MouseButton> get() = held.toSet()

    /**
     * The pointer travelling: a place while it is over the picture, or while
     * a button is held (a drag), otherwise nothing.
     */
    fun moved(x: Float, y: Float): List<InputEvent> =
            listOfNotNull(placed(x, y))

    /**
     * The buttons held now, against those held before.
     *
     * Buttons let go are always released; new presses only count over the
     * picture. Any change goes out after the pointer's place.
     */
    fun buttons(x: Float, y: Float, pressed: Set<MouseButton>): List<InputEvent> {
        val over = onPicture(x, y)
        // Example: held {Left} and pressed {Right} off the picture gives up [Left] and down [], so
        // Left is released and Right is ignored.
        val up = held.filterNot { it in pressed }
        val down = if (over) pressed.filterNot { it in held } else emptyList()
        // With no button change not even the place is sent, since moved covers travel on its own.
        if (up.isEmpty() && down.isEmpty()) return emptyList()

        return buildList {
            //The placement first, so the buttons act where the pointer is.
            placed(x, y)?.let { add(it) }
            up.forEach { button ->
                held.remove(button)

                //The release is reported off the picture too, or a drag grabbed over it would arrive down and never up.
                add(InputEvent.Release(button))
            }
            down.forEach { button ->
                held.add(button)
                add(InputEvent.Press(button))
            }
        }
    }

    /**
     * Scrolling, only over the picture and only when there is some movement.
     */
    fun scrolled(x: Float, y: Float, dx: Float, dy: Float): List<InputEvent> {
        if (!onPicture(x, y)) return emptyList()
        if (dx == 0f && dy == 0f) return emptyList()

        // The step is negated and scaled, so a wheel step of dy 1 becomes a scroll of dy -40
        // points.
        return listOfNotNull(
                placed(x, y),
                InputEvent.Scroll(
                        dx = 0f - dx * NOTCH_POINTS,
                        dy = 0f - dy * NOTCH_POINTS,
                ),
        )
    }

    /**
     * Releases every held button and forgets them.
     */
    fun released(): List<InputEvent> {
        // The releases are built before the clear so the caller still gets them, and the clear
        // also stops placed from clamping later moves off the picture.
        val up = held.map { InputEvent.Release(it) }
        held.clear()
        return up
    }

    /**
     * A place on the picture, or nothing.
     *
     * Off the picture there is no place, unless a button is held: then a drag
     * is in progress and the place is clamped to the picture's edge.
     */
    private fun placed(x: Float, y: Float): InputEvent.Place? = when {
        onPicture(x, y) -> InputEvent.Place(x, y)
        // Example: a drag at x 1.3, y 0.5 is placed at 1, 0.5 on the edge.
        held.isNotEmpty() -> InputEvent.Place(
                x = x.coerceIn(0f, 1f),
                y = y.coerceIn(0f, 1f),
        )
        else -> null
    }

    /**
     * Both bounds are inclusive, so exactly 0 or 1 still counts as on the picture.
     */
    private fun onPicture(x: Float, y: Float): Boolean =
            x in 0f..1f && y in 0f..1f

    companion object {

        /**
         * How far one step of scrolling moves, in points.
         */
        const val NOTCH_POINTS = 40f
    }
}
