/*
 * A single-finger stroke on a mirrored picture as pointer events: down places and presses, moves
 * place, up places and releases, cancel lets go of a held press.
 */
package now.getlinked.input.domain

/** Turns touch phases at picture fractions into place / press / release events. */
class TouchStroke {
    private var down = false

    fun next(phase: TouchPhase, x: Float, y: Float): List<InputEvent> {
        val place = InputEvent.Place(x.coerceIn(0f, 1f), y.coerceIn(0f, 1f))
        return when (phase) {
            TouchPhase.Down -> {
                down = true
                listOf(place, InputEvent.Press(MouseButton.Primary))
            }
            TouchPhase.Move -> if (down) listOf(place) else emptyList()
            TouchPhase.Up -> if (down) {
                down = false
                listOf(place, InputEvent.Release(MouseButton.Primary))
            } else emptyList()
            TouchPhase.Cancel -> if (down) {
                down = false
                listOf(InputEvent.Release(MouseButton.Primary))
            } else emptyList()
        }
    }

    fun reset() {
        down = false
    }
}

/** Follows where the host's pointer goes as the events are applied, in picture fractions. */
object RelativePointer {
    fun follow(
        start: Pair<Float, Float>,
        events: List<InputEvent>,
        pointWidth: Int,
        pointHeight: Int,
    ): Pair<Float, Float> = events.fold(start) { (x, y), event ->
        when (event) {
            is InputEvent.Place -> event.x to event.y
            is InputEvent.Move ->
                if (pointWidth <= 0 || pointHeight <= 0) x to y
                else (x + event.dx / pointWidth).coerceIn(0f, 1f) to (y + event.dy / pointHeight).coerceIn(0f, 1f)
            else -> x to y
        }
    }
}
