/*
 * Keeps a small overlay window on every macOS Space and over full-screen apps: finds the AppKit
 * window by its title and sets its collection behaviour. Off macOS there is nothing to follow.
 */
package now.getlinked.mac.remote.adapters

import kotlinx.coroutines.delay
import now.getlinked.mac.platform.adapters.ObjC

object AllSpacesWindow {
    private const val CAN_JOIN_ALL_SPACES = 1L shl 0
    private const val STATIONARY = 1L shl 4
    private const val FULL_SCREEN_AUXILIARY = 1L shl 8
    private const val TRIES = 20

    /** Waits for the window titled [title] to exist (up to about two seconds) and pins it. */
    suspend fun follow(title: String) {
        if (!System.getProperty("os.name").orEmpty().startsWith("Mac")) return
        repeat(TRIES) {
            if (runCatching { pin(title) }.getOrDefault(false)) return
            delay(100)
        }
    }

    private fun pin(title: String): Boolean = ObjC.autoreleased {
        ObjC.framework("AppKit")
        val app = ObjC.msg(ObjC.cls("NSApplication"), "sharedApplication")
        val window = ObjC.items(ObjC.msg(app, "windows"))
            .firstOrNull { ObjC.text(ObjC.msg(it, "title")) == title }
            ?: return@autoreleased false
        ObjC.msgVoid(window, "setCollectionBehavior:", CAN_JOIN_ALL_SPACES or STATIONARY or FULL_SCREEN_AUXILIARY)
        true
    }
}
