/*
 * The Mac's light or dark appearance as the system reports it (`AppleInterfaceStyle`), read again
 * every few seconds so a switch made in System Settings or by the deck reaches open windows.
 */
package now.getlinked.mac.app

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Whether the Mac is dark; null while the system can't tell, and the theme follows its own reading. */
class MacAppearance(private val read: () -> Boolean? = ::systemDark) {
    private val mutableDark = MutableStateFlow<Boolean?>(null)
    val dark: StateFlow<Boolean?> = mutableDark.asStateFlow()

    /** Reads the appearance now, then every [everyMs] on [scope]. */
    fun follow(scope: CoroutineScope, everyMs: Long = EVERY_MS) {
        scope.launch(Dispatchers.IO) {
            while (isActive) {
                mutableDark.value = read()
                delay(everyMs)
            }
        }
    }

    private companion object {
        const val EVERY_MS = 5_000L
    }
}

/** macOS's global appearance: "Dark" when dark, no key when light; null off a Mac or on failure. */
private fun systemDark(): Boolean? {
    if (!System.getProperty("os.name").orEmpty().startsWith("Mac")) return null
    return runCatching {
        val process = ProcessBuilder("/usr/bin/defaults", "read", "-g", "AppleInterfaceStyle")
            .redirectErrorStream(true)
            .start()
        val output = process.inputStream.bufferedReader().readText()
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroy()
            return null
        }
        process.exitValue() == 0 && output.trim().equals("Dark", ignoreCase = true)
    }.getOrNull()
}
