/*
 * Sets a Compose desktop window's visibility from a recording flag, reading it once per invocation
 * rather than observing it.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.State
import androidx.compose.ui.awt.ComposeWindow

internal class WindowVisibilityEffect(
    private val window: ComposeWindow,
    private val recording: State<Boolean>,
) {
    // The window stays hidden while recording is active.
    operator fun invoke() {
        window.isVisible = !recording.value
    }
}
