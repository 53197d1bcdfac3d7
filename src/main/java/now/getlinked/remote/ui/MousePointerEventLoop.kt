/*
 * Runs an endless pointer loop that turns each Compose pointer event into remote input events. The
 * first change's position is scaled to a fraction of the view size, mapped through the current
 * picture zoom, and handed to the mouse tracker according to the event type. Both State parameters
 * are read on every event, so a new zoom or send callback takes effect without restarting the
 * loop.
 */
package now.getlinked.remote.ui

import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MousePointer
import now.getlinked.remote.domain.PictureZoom

internal suspend fun AwaitPointerEventScope.mousePointerEventLoop(
    mouse: MousePointer,
    placed: State<PictureZoom>,
    send: State<(List<InputEvent>) -> Unit>,
) {
    while (true) {
        val event = awaitPointerEvent()
        // Events that carry no changes are skipped.
        val change = event.changes.firstOrNull() ?: continue
        // coerceAtLeast(1) avoids dividing by zero before layout; for example, x = 300 on a width
        // of 600 gives 0.5.
        val point = placed.value.toPicture(
            change.position.x / size.width.coerceAtLeast(1),
            change.position.y / size.height.coerceAtLeast(1),
        )
        val (x, y) = point
        val events = when (event.type) {
            PointerEventType.Move, PointerEventType.Enter -> mouse.moved(x, y)

            PointerEventType.Press, PointerEventType.Release -> mouse.buttons(x, y, event.buttons.held())

            PointerEventType.Scroll -> mouse.scrolled(
                x, y,
                change.scrollDelta.x,
                change.scrollDelta.y,
            )

            else -> emptyList()
        }
        // Every change is consumed even when no input events result, so other handlers do not see
        // them.
        event.changes.forEach { it.consume() }
        if (events.isNotEmpty()) send.value(events)
    }
}
