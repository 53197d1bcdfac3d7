/*
 * While the deck recorder records, the app's window steps aside (it is minimised) so the person
 * can do on the Mac what the recording should hold; it comes back when recording ends.
 */
package now.getlinked.mac.app

import androidx.compose.ui.awt.ComposeWindow
import java.awt.Frame

internal fun windowRecordingEffect(window: ComposeWindow, recording: Boolean) {
    val minimised = window.extendedState and Frame.ICONIFIED != 0
    if (recording && !minimised) {
        window.extendedState = window.extendedState or Frame.ICONIFIED
    } else if (!recording && minimised) {
        window.extendedState = window.extendedState and Frame.ICONIFIED.inv()
        window.toFront()
    }
}
