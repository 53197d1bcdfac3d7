/*
 * The Link webcam through the bundled camera helper (`mac/LinkCamera`), which hosts the camera
 * extension. Each question is one helper run that prints one line (`status`, `install`,
 * `settings`); `watch` prints a line per change in use (`use <0|1> <width> <height>`); `feed-bgra
 * <width> <height>` reads raw BGRA pictures on its input. Without the helper (as off macOS) the
 * webcam is Unsupported and every other call does nothing.
 */
package now.getlinked.mac.camera.adapters

import java.io.File
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import now.getlinked.camera.ui.WebcamFailure
import now.getlinked.camera.ui.WebcamSetup
import now.getlinked.mac.camera.ports.CameraFrame
import now.getlinked.mac.camera.ports.VirtualCamera
import now.getlinked.mac.camera.ports.WebcamUse
import now.getlinked.mac.platform.adapters.AppResources
import now.getlinked.mac.platform.adapters.LogFile

class HelperVirtualCamera(
    private val log: LogFile,
    private val helper: () -> File = ::locate,
) : VirtualCamera {
    private val feedLock = Any()
    private var feed: Process? = null
    private var feedInput: OutputStream? = null
    private var feedSize: Pair<Int, Int>? = null

    override fun setup(): WebcamSetup = ask("status")

    override fun install(): WebcamSetup = ask("install")

    override fun openSettings() {
        run("settings")
    }

    override fun send(frame: CameraFrame) {
        synchronized(feedLock) {
            val size = frame.width to frame.height
            if (feed?.isAlive != true || feedSize != size) {
                val reason = feedStartReason(feed, feedSize, size)
                stopFeed()
                val file = helper().takeIf { it.canExecute() } ?: return
                val process = runCatching {
                    ProcessBuilder(file.path, "feed-bgra", frame.width.toString(), frame.height.toString())
                        .redirectError(ProcessBuilder.Redirect.appendTo(log.open()))
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start()
                }.getOrNull() ?: return
                log.write("Link Camera: picture feed starting, $reason")
                feed = process
                feedInput = process.outputStream.buffered(frame.bgra.size)
                feedSize = size
            }
            runCatching {
                feedInput?.write(frame.bgra)
                feedInput?.flush()
            }.onFailure { stopFeed() }
        }
    }

    override fun idle() {
        synchronized(feedLock) { stopFeed() }
    }

    override fun watch(onUse: (WebcamUse) -> Unit): AutoCloseable {
        val file = helper().takeIf { it.canExecute() } ?: return AutoCloseable {}
        val process = runCatching {
            ProcessBuilder(file.path, "watch").redirectError(ProcessBuilder.Redirect.appendTo(log.open())).start()
        }.getOrNull() ?: return AutoCloseable {}
        thread(isDaemon = true, name = "Link Camera use") {
            runCatching {
                process.inputStream.bufferedReader().forEachLine { line ->
                    val parts = line.trim().split(' ')
                    if (parts.size == 4 && parts[0] == "use") {
                        val w = parts[2].toIntOrNull() ?: return@forEachLine
                        val h = parts[3].toIntOrNull() ?: return@forEachLine
                        onUse(WebcamUse(inUse = parts[1] == "1", width = w, height = h))
                    }
                }
            }
        }
        return AutoCloseable { process.destroy() }
    }

    private fun stopFeed() {
        runCatching { feedInput?.close() }
        feed?.destroy()
        feed = null
        feedInput = null
        feedSize = null
    }

    private fun ask(command: String): WebcamSetup {
        val answer = run(command) ?: return WebcamSetup.Unsupported
        return when {
            answer == "ready" -> WebcamSetup.Ready
            answer == "not-installed" -> WebcamSetup.NotInstalled
            answer == "installing" -> WebcamSetup.Installing
            answer == "needs-approval" -> WebcamSetup.NeedsApproval
            answer == "needs-restart" -> WebcamSetup.NeedsRestart
            answer.startsWith("failed") -> WebcamSetup.Failed(
                when (answer.substringAfter(':', "")) {
                    "signature" -> WebcamFailure.Signature
                    "location" -> WebcamFailure.Location
                    "policy" -> WebcamFailure.Policy
                    else -> WebcamFailure.Other
                },
            )
            else -> WebcamSetup.Unsupported
        }
    }

    /** Runs the helper with [command]; its first output line, or null without a helper or on failure. */
    private fun run(command: String): String? {
        val file = helper().takeIf { it.canExecute() } ?: return null
        return runCatching {
            val process = ProcessBuilder(file.path, command)
                .redirectError(ProcessBuilder.Redirect.appendTo(log.open()))
                .start()
            val line = process.inputStream.bufferedReader().readLine()
            if (!process.waitFor(TIMEOUT_S, TimeUnit.SECONDS)) process.destroyForcibly()
            line?.trim()
        }.getOrNull()
    }

    companion object {
        private const val TIMEOUT_S = 30L

        /** The camera helper: the packaged copy, else the build output. */
        fun locate(): File {
            val folder = AppResources.locate().folder
            val bundled = File(folder, "mac/LinkCamera")
            return if (bundled.exists()) bundled else File(folder, "mac/app/build/swift-camera/release/LinkCamera")
        }

        /** Why a feed process starts now, for the log. */
        fun feedStartReason(lastProcess: Process?, lastSize: Pair<Int, Int>?, size: Pair<Int, Int>): String = when {
            lastProcess == null -> "first start at ${size.first}x${size.second}"
            lastSize != size -> "size changed from ${lastSize?.first}x${lastSize?.second} to ${size.first}x${size.second}"
            !lastProcess.isAlive -> "the last feed ended (exit ${runCatching { lastProcess.exitValue() }.getOrNull()})"
            else -> "restart at ${size.first}x${size.second}"
        }
    }
}
