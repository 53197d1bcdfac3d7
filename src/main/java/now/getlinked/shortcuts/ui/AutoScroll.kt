/*
 * Suspends once per frame and scrolls by a fixed signed amount, returning once the row stops
 * moving.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.withFrameNanos

/**
 * Glides the row by [step] in [direction] once per frame, until a step no longer moves the row. Does nothing when
 * [direction] is 0.
 */
internal suspend fun autoScroll(direction: Int, scroll: ScrollState, step: Float) {
    if (direction == 0) return

    while (true) {
        withFrameNanos {
            /* wait for the next frame */
        }

        val before = scroll.value
        scroll.scrollBy(direction * step)

        // An unchanged value means the row reached its limit; without this check the loop would
        // keep waiting on frames forever.
        if (scroll.value == before) return
    }
}
