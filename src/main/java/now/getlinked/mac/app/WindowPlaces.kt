/*
 * Where each of the app's windows was last put, by its name, so a window that closes and opens
 * again comes back where the person left it.
 */
package now.getlinked.mac.app

import androidx.compose.ui.window.WindowPosition
import java.util.concurrent.ConcurrentHashMap

class WindowPlaces {
    private val places = ConcurrentHashMap<String, WindowPosition.Absolute>()

    /** Where the window [name] goes: where it was last, else where the system puts new windows. */
    fun of(name: String): WindowPosition = places[name] ?: WindowPosition.PlatformDefault

    /** Where the window [name] goes: where it was last, else [default]. */
    fun of(name: String, default: () -> WindowPosition): WindowPosition = places[name] ?: default()

    /** The window [name] now stands at [position]. */
    fun moved(name: String, position: WindowPosition) {
        if (position is WindowPosition.Absolute) places[name] = position
    }
}
