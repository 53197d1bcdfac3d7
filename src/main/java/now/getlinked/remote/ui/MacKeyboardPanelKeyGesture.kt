/*
 * Runs the press of one key cap. A press marks the cap pressed, taps haptics and fires down and
 * shows. An ordinary key then waits for release. A modifier held past the long-press timeout calls
 * lock before waiting for release. Every path ends by clearing pressed and calling up.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import now.getlinked.remote.domain.MacKeyCap

/** 单个键帽的按压手势:按下 → 抬起;修饰键按住超过长按阈值则锁定,再等抬起。 */
internal suspend fun AwaitPointerEventScope.keyGesture(
    haptics: HapticFeedback,
    down: () -> Unit,
    cap: MacKeyCap,
    lock: () -> Unit,
    up: () -> Unit,
    pressed: MutableState<Boolean>,
    shows: State<() -> Unit>,
) {
    awaitFirstDown(requireUnconsumed = false).consume()
    pressed.value = true
    haptics.performHapticFeedback(HapticFeedbackType.KeyboardTap)
    down()
    shows.value()
    // Ordinary keys start as lifted so they skip the timed wait.
    var lifted = cap.modifier == null // 修饰键在长按阈值内抬起才算已抬起,否则锁定
    if (!lifted) {
        val timeout = viewConfiguration.longPressTimeoutMillis
        // If the timeout expires first, the block yields null and lifted stays false.
        withTimeoutOrNull(timeout) {
            waitForUpOrCancellation()
            lifted = true
        }
    }
    when {
        !lifted -> {
            lock()
            waitForUpOrCancellation()
        }
        // A modifier released within the timeout already saw its release, so it ends here without
        // waiting again.
        cap.modifier == null -> waitForUpOrCancellation()
    }
    pressed.value = false
    up()
}
