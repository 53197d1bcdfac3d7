/*
 * Capturing this device's own screen for a watcher.
 */
package now.getlinked.screen.ports

import now.getlinked.screen.domain.ScreenMessage

/** The platform's screen capture and encoder. */
interface ScreenCapture {
    /** Starts capturing as [request] asks; the platform may first ask the user. */
    fun start(request: ScreenMessage.Start)

    fun stop()

    fun keyFrame()

    /** Applies a new request to a running capture. */
    fun reconfigure(request: ScreenMessage.Start)

    fun setBitrate(bitsPerSecond: Int)
}
