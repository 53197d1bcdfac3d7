/*
 * A pointer handler that reports a Dismiss screen event for each tap and ignores other gestures.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class DismissTapHandler(private val onEvent: (RemoteScreenEvent) -> Unit) : PointerInputEventHandler {
    /**
     * detectTapGestures suspends and keeps listening until the pointer input scope is cancelled.
     */
    override suspend fun PointerInputScope.invoke(): Unit =
        detectTapGestures(onTap = { onEvent(RemoteScreenEvent.Dismiss) })
}
