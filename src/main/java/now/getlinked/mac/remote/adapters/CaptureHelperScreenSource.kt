/*
 * Runs an external capture helper as a child process and turns its stdout into video frames for
 * ScreenSource callers. start checks the display and target size, records a Capture and queues run
 * on a single worker thread, and stop, keyframe, bitrate, fps and clock also queue there, so
 * spawning, killing and stdin writes happen in call order. run spawns the helper and two reader
 * threads: one parses FLV tags from stdout, the other sends stderr lines either to waiting clock
 * callbacks or to the log. The capture, process and audio fields are compared by identity, so a
 * reader thread or queued job left from an earlier capture does nothing once a newer one has
 * replaced it.
 */
package now.getlinked.mac.remote.adapters

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import now.getlinked.display.domain.FlvTags
import now.getlinked.link.application.VideoGate
import now.getlinked.link.domain.VideoFrame
import now.getlinked.mac.platform.adapters.LogFile
import now.getlinked.remote.domain.AudioFormat
import now.getlinked.remote.ports.RemoteDisplays
import now.getlinked.remote.ports.ScreenSource

/**
 * Remote capture helper process: FLV video on stdout, control lines on stdin,
 * log and clock answers on stderr, with an optional ADTS sound helper.
 */
class CaptureHelperScreenSource(
    private val environment: Map<String, String>,
    private val log: LogFile,
    private val displays: RemoteDisplays,
    private val helper: () -> File?,
    private val audioHelper: () -> File? = { null },
) : ScreenSource {

    // The single thread means the kill queued by stop inside start always finishes before the run
    // queued right after it.
    private val worker = Executors.newSingleThreadExecutor { job ->
        Thread(job, "Link remote capture control").apply { isDaemon = true }
    }
    private class Capture(
        val args: List<String>,
        val frames: (VideoFrame) -> Unit,
        val sound: ((ByteArray) -> Unit)?,
        val audioHelper: File?,
        val ended: (Boolean) -> Unit,
        val room: () -> Boolean
    )

    @Volatile private var capture: Capture? = null
    @Volatile private var process: Process? = null
    @Volatile private var audio: Process? = null
    @Volatile private var stopping = false
    // Pending clock callbacks in request order, matched one by one to CLOCK lines; the worker adds
    // and the stderr thread removes, so every access synchronizes on the deque.
    private val clocks = ArrayDeque<(Long?) -> Unit>()

    override fun start(
        display: Int, maxWidth: Int, maxHeight: Int, fps: Int, bitrateKbps: Int, audio: Boolean, frames: (VideoFrame) -> Unit, sound: (ByteArray) -> Unit, ended: (Boolean) -> Unit, room: () -> Boolean
    ): ScreenSource.Started? {
        // Clears the current capture and queues the kill of any previous helper ahead of this
        // start's run.
        stop()
        val binary = helper() ?: return null
        val shown = displays.list().firstOrNull { it.index == display } ?: return null
        val targetDisplay = displays.displayId(display) ?: return null
        val (width, height) = fit(shown.width, shown.height, maxWidth, maxHeight)
        if (width <= 0 || height <= 0) return null
        val args = command(binary.path, targetDisplay, width, height, fps, bitrateKbps)
        // The sound helper is used only when audio is asked for and the file is executable;
        // otherwise the sound callback is dropped and Started carries no audio format.
        val soundHelper = if (audio) audioHelper()?.takeIf { it.canExecute() } else null
        val started = Capture(args, frames, if (soundHelper != null) sound else null, soundHelper, ended, room)
        capture = started
        // A failed run reports ended(true) only if this start is still current, not after a later
        // start or stop replaced it.
        worker.execute { if (!run() && capture === started) ended(true) }
        return ScreenSource.Started(width, height, if (soundHelper != null) SOUND else null)
    }

    override fun keyframe() = send("keyframe")

    // Converts to bits per second, so 2500 becomes "bitrate 2500000".
    override fun bitrate(kbps: Int) = send("bitrate ${kbps * 1000}")

    override fun fps(fps: Int) = send("fps $fps")

    // With no running helper the callback is never called; it is queued before the write so a fast
    // reply cannot arrive unmatched, and removed again if the write fails.
    override fun clock(answered: (Long?) -> Unit) {
        val active = process ?: return
        worker.execute {
            // Skips the job if the helper was killed or replaced after it was queued.
            if (process !== active) return@execute
            synchronized(clocks) { clocks.addLast(answered) }
            try {
                active.outputStream.write("clock\n".toByteArray(Charsets.UTF_8)); active.outputStream.flush()
            } catch (_: Exception) {
                synchronized(clocks) { clocks.remove(answered) }
            }
        }
    }

    override fun stop() {
        capture = null
        worker.execute { kill() }
    }

    private fun send(line: String) {
        val active = process ?: return
        worker.execute {
            if (process !== active) return@execute
            try { active.outputStream.write("$line\n".toByteArray(Charsets.UTF_8)); active.outputStream.flush() }
            catch (_: Exception) { }
        }
    }

    private fun run(): Boolean {
        val active = capture ?: return false
        // Reset so this child's exit counts as a failure unless kill marks it as stopping.
        stopping = false
        val child = try {
            ProcessBuilder(active.args).apply { environment().putAll(environment) }.start()
        } catch (_: Exception) { return false }
        process = child
        // Callbacks left from an earlier helper would never be answered, and they must not take
        // this helper's answers.
        synchronized(clocks) { clocks.clear() }
        val error = thread(name = "Link remote capture log", isDaemon = true) {
            try {
                child.errorStream.bufferedReader(Charsets.UTF_8).useLines { lines ->
                    lines.forEach { line ->
                        // Clock answers go to the oldest waiting caller instead of the log.
                        clockAnswer(line)?.let { read ->
                            synchronized(clocks) { clocks.removeFirstOrNull() }?.invoke(read.value)
                            return@forEach
                        }
                        log.write("Remote capture: $line")
                    }
                }
            } catch (_: Exception) { }
        }
        thread(name = "Link remote capture", isDaemon = true) { read(child, active, error) }
        startSound(active)
        return true
    }

    private fun startSound(active: Capture) {
        val spawn = active.audioHelper ?: return
        val output = active.sound ?: return
        val child = try {
            ProcessBuilder(spawn.path).redirectError(ProcessBuilder.Redirect.appendTo(log.open()))
                .apply { environment().putAll(environment) }.start()
        } catch (_: Exception) { return }
        audio = child
        thread(name = "Link remote sound", isDaemon = true) {
            val frames = AdtsFrames()
            val buffer = ByteArray(CHUNK)
            try {
                child.inputStream.use { stream -> while (true) {
                    // Stops at end of stream or once a newer capture or stop has replaced this
                    // one.
                    val read = stream.read(buffer); if (read <= 0 || capture !== active) break
                    frames.feed(buffer.copyOf(read)).forEach(output)
                } }
            } catch (_: Exception) { }
        }
    }

    private fun killSound() {
        val child = audio ?: return
        audio = null
        runCatching { child.outputStream.close() }
        child.destroy()
        if (!child.waitFor(KILL_S, TimeUnit.SECONDS)) child.destroyForcibly()
    }

    private fun read(child: Process, active: Capture, error: Thread) {
        val tags = FlvTags()
        val buffer = ByteArray(CHUNK)
        try {
            child.inputStream.use { stream ->
                while (true) {
                    // Before every read the capture's room check and a sleep function go to
                    // VideoGate.holdForRoom, so reading waits on it.
                    VideoGate.holdForRoom(active.room) { Thread.sleep(it) }
                    val count = stream.read(buffer)
                    if (count <= 0) break
                    tags.feed(buffer.copyOf(count)).forEach(active.frames)
                }
            }
        } catch (_: Exception) { }
        // Any failure while waiting for the exit code, such as an interrupt, counts as exit code
        // -1.
        val code = runCatching { child.waitFor() }.getOrDefault(-1)
        // Gives the stderr thread up to two seconds to pass on its last log lines and clock
        // answers.
        error.join(2000)
        // kill clears process first, so a stopped or replaced helper reports nothing here.
        if (process !== child) return
        process = null
        // Reports ended(true) only for a nonzero exit that kill did not cause.
        if (capture === active) active.ended(code != 0 && !stopping)
    }

    private fun kill() {
        killSound()
        val child = process ?: return
        stopping = true
        process = null
        runCatching { child.outputStream.close() }
        // Closing stdin comes first, then a one-second grace period, then destroy, and
        // destroyForcibly if the helper is still alive after two more seconds.
        if (!child.waitFor(GRACE_MS, TimeUnit.MILLISECONDS)) {
            child.destroy(); if (!child.waitFor(KILL_S, TimeUnit.SECONDS)) child.destroyForcibly()
        }
    }

    companion object {
        const val CHUNK = 65_536
        const val GRACE_MS = 1_000L
        const val KILL_S = 2L
        val SOUND = AudioFormat(48_000, 2)

        /**
         * The display id is printed unsigned, so ids above Int.MAX_VALUE stay positive; the
         * bitrate is multiplied as a Long so large kbps values cannot overflow.
         */
        fun command(helper: String, id: Int, width: Int, height: Int, fps: Int, bitrateKbps: Int) = listOf(
            helper, "--display", Integer.toUnsignedString(id), "--width", "$width", "--height", "$height",
            "--fps", "$fps", "--bitrate", "${bitrateKbps * 1000L}", "--cursor", "0"
        )

        fun fit(displayWidth: Int, displayHeight: Int, maxWidth: Int, maxHeight: Int): Pair<Int, Int> {
            if (displayWidth <= 0 || displayHeight <= 0) return 0 to 0
            // The factor is capped at 1 so the image is never enlarged: a 2560x1440 display with a
            // 1920x1080 limit gives 0.75 and 1920x1080.
            val s = minOf(maxWidth.toDouble() / displayWidth, maxHeight.toDouble() / displayHeight, 1.0)
            return even(displayWidth * s) to even(displayHeight * s)
        }

        /**
         * Rounds down to an even number of at least 2, so 1001.7 becomes 1000 and 1.4 becomes 2.
         */
        private fun even(side: Double) = maxOf(2, (side.toInt() / 2) * 2)

        /**
         * "CLOCK 12345" gives Answer(12345) and "CLOCK none" gives Answer(null); any other line,
         * including a bad number, gives null and is logged.
         */
        fun clockAnswer(line: String): Answer? {
            val parts = line.trim().split(' '); if (parts.size != 2 || parts[0] != "CLOCK") return null
            if (parts[1] == "none") return Answer(null)
            return parts[1].toLongOrNull()?.let(::Answer)
        }
        /**
         * Wrapping the nullable value keeps a "none" answer apart from a line that is not a clock
         * answer.
         */
        class Answer(val value: Long?)
    }
}
