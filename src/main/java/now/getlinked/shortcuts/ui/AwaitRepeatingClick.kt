/*
 * Handles one press that clicks once on release, or repeats while held. A job launched in the
 * given scope runs repeatClicks, and its onRepeat callback sets the repeating flag, which stops
 * the release click. The finally block cancels that job on every exit, whether from release, a
 * lost pointer or movement past touch slop.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun AwaitPointerEventScope.awaitRepeatingClick(
    scope: CoroutineScope,
    press: State<() -> Unit>,
) {
    // Using the Initial pass with requireUnconsumed false lets this see the press even if another
    // handler has already consumed it.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    var repeating = false
    val repeatingJob =
        scope.launch {
            repeatClicks(
                onRepeat = { repeating = true },
                press = { press.value.invoke() },
            )
        }

    try {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val change = event.changes.firstOrNull { it.id == down.id } ?: return
            if (!change.pressed) {
                change.consume()
                // Once repeats have started, releasing adds no extra click.
                if (!repeating) press.value.invoke()
                return
            }
            if (!repeating && (change.position - down.position).getDistance() > viewConfiguration.touchSlop) {
                // Moved past touch slop before repeating started: drop the gesture without clicking.
                return
            }
        }
    } finally {
        repeatingJob.cancel()
    }
}

/**
 * A held press: after the hold delay (400 ms) [onRepeat] marks the press as repeating, then
 * [press] fires every 50 ms until the job is cancelled.
 */
private suspend fun repeatClicks(onRepeat: () -> Unit, press: () -> Unit) {
    delay(400L)
    onRepeat()
    while (true) {
        press()
        delay(50L)
    }
}
