/*
 * Sample values for the remote screen's previews: a Mac keyboard with Command held, docked or
 * floating at a frame, and a Mac's screens.
 */
package now.getlinked.remote.ui

import now.getlinked.remote.domain.KeyboardFrame
import now.getlinked.remote.domain.MacKeyboardPlace
import now.getlinked.remote.domain.MacModifier
import now.getlinked.remote.domain.RemoteDisplay

internal fun sampleMacKeyboard(floating: Boolean = false, frame: KeyboardFrame? = null): MacKeyboardUiState {
    val place = MacKeyboardPlace(floating, frame)
    return MacKeyboardUiState(on = setOf(MacModifier.LeftCommand), landscape = place, portrait = place)
}

internal fun sampleRemoteDisplays(count: Int = 2): List<RemoteDisplay> = List(count) { i ->
    if (i == 0) RemoteDisplay(0, "Built-in Retina Display", 3024, 1964, 1512, 982, main = true, kind = RemoteDisplay.Kind.BuiltIn)
    else RemoteDisplay(i, "Studio Display ${i}", 5120, 2880, 2560, 1440)
}
