/*
 * Turns each emission of the row's scrolling flag into a popup update. A true value arrives while
 * the shared popup state names a key, and the state is then replaced with what after returns for a
 * Scrolled touch on that key, timed from the clock mark.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.TimeSource
import now.getlinked.remote.domain.KeyPopupState
import now.getlinked.remote.domain.RowTouch
import now.getlinked.remote.domain.after
import now.getlinked.shortcuts.domain.ShortcutKey

/**
 * Collects whether the row is scrolling. When it starts scrolling while a key's popup is up, the popup state is moved
 * on with a [RowTouch.Scrolled] touch on that key, stamped with the time elapsed on [clock].
 */
internal class ScrollDismissCollector(
    private val clock: TimeSource.Monotonic.ValueTimeMark,
    private val popup: MutableState<KeyPopupState<ShortcutKey>>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val touched = popup.value.key

        // False values and a popup without a key leave the state alone, so repeated true emissions
        // act only while a key is still set.
        if (value && touched != null) {
            popup.value = popup.value.after(
                touch = RowTouch.Scrolled,
                key = touched,
                now = clock.elapsedNow().inWholeMilliseconds,
            )
        }
    }
}
