/*
 * Runs one press on the shortcut row as a suspending gesture. It finds the key under the finger,
 * decides whether to start a drag, then feeds finger positions into the shared drag state until
 * release, and finally commits the move. The reorder flag, callbacks and order arrive as State
 * holders, so their latest values are read at each step.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import now.getlinked.shortcuts.domain.ShortcutKey

/**
 * One press on the row. Presses on gaps are ignored. In reorder mode the key under the finger is lifted at once;
 * otherwise a key that does not repeat is lifted after being held for 400 ms without moving past the touch slop,
 * which also turns reorder mode on. The lifted key follows the finger and is moved to its new place on release.
 *
 * Every event is read on the Initial pass.
 */
@Suppress("LongMethod")
internal suspend fun AwaitPointerEventScope.awaitShortcutGesture(
    haptics: HapticFeedback,
    scroll: ScrollState,
    gapPx: Float,
    boxes: SnapshotStateMap<ShortcutKey, KeyBox>,
    inReorder: State<Boolean>,
    reorder: State<(Boolean) -> Unit>,
    drag: MutableState<Drag?>,
    move: State<(ShortcutKey, Int) -> Unit>,
    order: State<List<ShortcutKey>>,
) {
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    // Only the x coordinate is used to find the key, and a null or gap result ends the gesture
    // before the down is consumed.
    val key = keyAt(scroll, boxes, down.position.x)?.takeIf { !it.gap } ?: return

    if (inReorder.value) {
        down.consume()
    } else {
        if (key.repeats) return

        val letGo = withTimeoutOrNull(400L) { awaitLetGo(down) }
        // A non-null result means the finger moved, lifted or was consumed within 400 ms, so the
        // press is left to other handlers.
        if (letGo != null) return

        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        reorder.value.invoke(true)
    }

    lift(boxes, scroll, drag, key, down.position.x)

    /* follow the held finger, consuming each of its changes, until it lifts or goes away */
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        val change = event.changes.firstOrNull { it.id == down.id }

        if (change == null) break
        // Each change of the held pointer is marked consumed, including the final one that lifts.
        change.consume()

        if (!change.pressed) break
        drag.value?.finger = change.position.x
    }

    /* drop the dragged key at the place arrange picks for it */
    val dragged = drag.value
    if (dragged != null) {
        // The key is moved to the index in arrange's to field, computed from the current order and
        // scroll offset, and the drag state is then cleared.
        move.value.invoke(dragged.key, arrange(order.value, dragged, scroll.value, gapPx).to)
        drag.value = null
    }
}
