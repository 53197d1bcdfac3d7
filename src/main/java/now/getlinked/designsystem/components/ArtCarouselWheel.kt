/*
 * Waits for pointer events forever, passing the horizontal part of each mostly horizontal scroll
 * to the paging helper and moving the carousel by the step that comes back.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import kotlin.math.abs
import kotlin.time.TimeSource

/**
 * Turns mostly horizontal scroll events into page steps through [wheel] and consumes them;
 * mostly vertical scrolls are left alone.
 */
internal suspend fun AwaitPointerEventScope.scrollWheel(
    wheel: WheelPaging,
    ahead: Float,
    started: TimeSource.Monotonic.ValueTimeMark,
    state: ArtCarouselState,
    count: Int
) {
    while (true) {
        val event = awaitPointerEvent()
        if (event.type != PointerEventType.Scroll) continue
        val change = event.changes.firstOrNull() ?: continue
        val horizontal = change.scrollDelta
        // Equal horizontal and vertical deltas count as vertical, so those events are not
        // consumed.
        if (!(abs(horizontal.x) <= abs(horizontal.y))) {
            val delta = wheel.scrolled(-ahead * horizontal.x, started.elapsedNow().inWholeMilliseconds)
            // A step that would leave 0 until count is dropped; for example, page 0 with delta -1
            // does nothing.
            if (delta != 0 && state.page + delta in 0 until count) state.animateTo(state.page + delta)
            event.changes.forEach { it.consume() }
        }
    }
}
