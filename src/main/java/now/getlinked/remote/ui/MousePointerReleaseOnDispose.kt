/*
 * On disposal, asks the mouse tracker for its release events and sends any it returns through the
 * callback that is current at that moment.
 */
package now.getlinked.remote.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MousePointer

internal class MousePointerReleaseOnDispose(
    private val mouse: MousePointer,
    private val send: State<(List<InputEvent>) -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        val events = mouse.released()
        // An empty list sends nothing.
        if (events.isNotEmpty()) send.value(events)
    }
}
