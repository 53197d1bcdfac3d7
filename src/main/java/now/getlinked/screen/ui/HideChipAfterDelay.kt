/*
 * After suspending five seconds, writes hint into the chip state; cancelling during the delay
 * skips the write.
 */
package now.getlinked.screen.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun hideChipAfterDelay(hint: Boolean, chipDelegate: MutableState<Boolean>) {
    delay(5000L)
    chipDelegate.value = hint
}
