/*
 * Watches one pointer by its id on the Initial pass and reports the first sign that a press is no
 * longer a still hold.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Waits until the pointer that made [down] goes away, lifts, is consumed, or moves farther than the touch slop, and
 * returns true then. Run under a timeout, so a null result there means the key was held still for the whole time.
 */
internal suspend fun AwaitPointerEventScope.awaitLetGo(down: PointerInputChange): Boolean {
    var event = awaitPointerEvent(PointerEventPass.Initial)

    while (true) {
        val change = event.changes.firstOrNull { it.id == down.id }

        // The pointer no longer appears in the event, so it counts as let go.
        if (change == null) return true
        if (!change.pressed || change.isConsumed) return true
        // Distance is measured from where the press began, not from the previous event, so slow
        // drift still adds up toward the slop.
        if ((change.position - down.position).getDistance() > viewConfiguration.touchSlop) return true

        event = awaitPointerEvent(PointerEventPass.Initial)
    }
}
