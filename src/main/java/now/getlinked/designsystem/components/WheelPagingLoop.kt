/*
 * The pointer loop that turns mouse-wheel and trackpad scrolls over the carousel into page steps,
 * one per burst (WheelPaging decides when a burst has moved a notch).
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import kotlin.time.TimeSource

/**
 * Reads scroll events forever. A horizontal delta pages (a vertical one when there is none);
 * [dragSign] maps it to later or earlier pages by layout direction, and the step animates
 * [state] to the neighbouring page within 0 until [count].
 */
internal suspend fun AwaitPointerEventScope.wheelPagingLoop(
    wheel: WheelPaging,
    dragSign: Float,
    clock: TimeSource.Monotonic.ValueTimeMark,
    state: ArtCarouselState,
    count: Int,
) {
    while (true) {
        val event = awaitPointerEvent()
        if (event.type != PointerEventType.Scroll) continue
        val change = event.changes.firstOrNull() ?: continue
        val dx = change.scrollDelta.x.takeIf { it != 0f } ?: change.scrollDelta.y
        val step = wheel.scrolled(dx, clock.elapsedNow().inWholeMilliseconds)
        if (step == 0) continue
        val destination = state.page - dragSign.toInt() * step
        if (destination in 0 until count) {
            state.animateTo(destination)
            change.consume()
        }
    }
}
