/*
 * One of the app's windows that opens and closes: whether it is open, and a counter that goes up
 * on every show so an open window comes to the front again. Compose reads both as snapshot state.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class WindowSlot(val name: String) {
    var open: Boolean by mutableStateOf(false)
        private set

    /** Goes up on each [show]; windows ask for focus when it changes. */
    var focusRequests: Int by mutableIntStateOf(0)
        private set

    /** Opens the window, or brings it forward when it is open. */
    fun show() {
        open = true
        focusRequests++
    }

    fun close() {
        open = false
    }
}
