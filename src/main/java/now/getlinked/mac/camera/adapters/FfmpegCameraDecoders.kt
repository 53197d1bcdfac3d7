/*
 * Decodes a live H.264 camera stream by running an ffmpeg process that turns fed bytes into
 * fixed-size BGRA frames. start finds ffmpeg, decides whether to ask for VideoToolbox hardware
 * decoding, and hands a launch function to FallbackCameraDecoder, which can start another process
 * with or without hardware. Each launched decoder owns one process: a writer thread drains a
 * CameraFeedQueue into ffmpeg's stdin while a reader thread cuts stdout into width*height*4-byte
 * frames. The hardware probe is cached per instance, and a hardware break is remembered
 * process-wide in the companion.
 */
package now.getlinked.mac.camera.adapters

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import now.getlinked.mac.camera.ports.CameraDecoder
import now.getlinked.mac.camera.ports.CameraDecoders
import now.getlinked.mac.camera.ports.CameraFrame
import now.getlinked.mac.platform.adapters.FfmpegBinary
import now.getlinked.mac.platform.adapters.LogFile
import now.getlinked.mac.screen.ports.DecoderUnavailable

class FfmpegCameraDecoders(
    private val environment: Map<String, String>,
    private val log: LogFile,
) : CameraDecoders {

    /**
     * Null means the probe has not run yet. Concurrent first calls may each run it before one
     * result is stored.
     */
    @Volatile
    private var hardwareListed: Boolean? = null

    override fun start(
        rotation: Int,
        width: Int,
        height: Int,
        onFailed: (String) -> Unit,
        onBehind: () -> Unit,
        onFrame: (CameraFrame) -> Unit,
    ): CameraDecoder {
        val ffmpeg = FfmpegBinary.locate() ?: throw DecoderUnavailable("ffmpeg")
        // Once any decoder reports that hardware broke, hardwareFailed stays true for the rest of
        // the JVM, so later starts skip the probe and decode in software.
        val hardware = !hardwareFailed.get() && hasHardware(ffmpeg)
        return FallbackCameraDecoder(
            hardware = hardware,
            open = { hardwareDecode, reportFailed, frameOut ->
                launch(ffmpeg, hardwareDecode, rotation, width, height, reportFailed, onBehind, frameOut)
            },
            onFailed = onFailed,
            onBehind = onBehind,
            log = { log.write(it) },
            hardwareFailed = { hardwareFailed.set(true) },
            onFrame = onFrame,
        )
    }

    private fun hasHardware(ffmpeg: String): Boolean {
        hardwareListed?.let { return it }
        val found = runCatching {
            val process = ProcessBuilder(ffmpeg, "-hide_banner", "-hwaccels")
                .redirectErrorStream(true)
                .apply { environment().putAll(this@FfmpegCameraDecoders.environment) }
                .start()
            val listed = process.inputStream.bufferedReader().readText()
            // Output is read to its end first, so this wait usually returns at once. A timeout is
            // ignored and the text read so far still decides. Any exception, such as ffmpeg
            // failing to start, counts as no hardware.
            process.waitFor(HWACCELS_WAIT_SECONDS, TimeUnit.SECONDS)
            // Only a whole trimmed line equal to videotoolbox counts, not a substring.
            listed.lineSequence().map(String::trim).contains(VIDEOTOOLBOX)
        }.getOrDefault(false)
        hardwareListed = found
        return found
    }

    private fun launch(
        ffmpeg: String,
        hardware: Boolean,
        rotation: Int,
        width: Int,
        height: Int,
        onFailed: (String) -> Unit,
        onBehind: () -> Unit,
        onFrame: (CameraFrame) -> Unit,
    ): CameraDecoder {
        val arguments = arrayOf(
            ffmpeg,
            "-hide_banner",
            "-loglevel", "error",
            *if (hardware) arrayOf("-hwaccel", "videotoolbox") else emptyArray(),
            *FfmpegBinary.LIVE_H264,
            "-vf", filter(rotation, width, height),
            "-fps_mode", "passthrough",
            "-f", "rawvideo",
            "-pix_fmt", "bgra",
            "pipe:1",
        )
        // Errors are appended to the log file. Stdout carries only raw frames.
        val process = ProcessBuilder(*arguments)
            .redirectError(ProcessBuilder.Redirect.appendTo(log.open()))
            .apply { environment().putAll(this@FfmpegCameraDecoders.environment) }
            .start()
        return FfmpegCameraDecoder(process, width, height, onFailed, onBehind, onFrame)
    }

    private class FfmpegCameraDecoder(
        private val process: Process,
        width: Int,
        height: Int,
        private val onFailed: (String) -> Unit,
        onBehind: () -> Unit,
        onFrame: (CameraFrame) -> Unit,
    ) : CameraDecoder {

        private val pending = CameraFeedQueue(onBehind = onBehind)
        private val closed = AtomicBoolean(false)
        private val reported = AtomicBoolean(false)

        init {
            // When take returns null the loop ends, and use closes ffmpeg's stdin.
            thread(isDaemon = true, name = "Link camera input") {
                try {
                    process.outputStream.use { input ->
                        while (true) {
                            val bytes = pending.take() ?: break
                            input.write(bytes)
                            input.flush()
                        }
                    }
                } catch (exception: IOException) {
                    failed("its input broke (${exception.message})")
                } catch (_: InterruptedException) {
                    // An interrupted wait for input is not reported as a failure.
                }
            }
            thread(isDaemon = true, name = "Link camera frames") {
                try {
                    val buffer = process.inputStream.let {
                        // The buffer holds one frame, for example 640x480 gives 1,228,800 bytes.
                        if (it is BufferedInputStream) it else BufferedInputStream(it, width * height * 4)
                    }
                    DataInputStream(buffer).use {
                        while (true) {
                            // A new array per frame, so the array passed to onFrame is not
                            // overwritten by the next read.
                            val frame = ByteArray(width * height * 4)
                            // Blocks until a whole frame arrives. A partial frame at end of stream
                            // throws EOFException.
                            it.readFully(frame)
                            onFrame(CameraFrame(width, height, frame))
                        }
                    }
                } catch (_: EOFException) {
                    failed("it ended")
                } catch (exception: IOException) {
                    failed("its output broke (${exception.message})")
                }
            }
        }

        private fun failed(what: String) {
            // Skipped after close, because destroy breaks both pipes. Otherwise it is reported at
            // most once across both threads and feed.
            if (closed.get() || !reported.compareAndSet(false, true)) {
                return
            }
            // Gives ffmpeg up to one second to exit, for example "ffmpeg it ended, exit 1".
            val exit = if (process.waitFor(1L, TimeUnit.SECONDS)) "exit ${process.exitValue()}" else "still running"
            onFailed("ffmpeg $what, $exit")
        }

        override fun feed(bytes: ByteArray) {
            if (bytes.isEmpty()) {
                return
            }
            if (!process.isAlive) {
                failed("is gone")
                return
            }
            pending.offer(bytes)
        }

        /**
         * closed is set before destroy so the broken pipes that follow are not reported.
         */
        override fun close() {
            closed.set(true)
            pending.close()
            process.destroy()
        }
    }

    companion object {
        private const val VIDEOTOOLBOX = "videotoolbox"
        private const val HWACCELS_WAIT_SECONDS = 3L
        private val hardwareFailed = AtomicBoolean(false)

        fun filter(rotation: Int, width: Int, height: Int): String {
            // Normalizes negative angles: -90 becomes ((-90 % 360) + 360) % 360 = 270. Any angle
            // other than 90, 180 or 270 leaves the image unrotated.
            val orient = when (((rotation % 360) + 360) % 360) {
                90 -> "transpose=clock,"
                180 -> "hflip,vflip,"
                270 -> "transpose=cclock,"
                else -> ""
            }
            // Scales to fit inside width×height keeping aspect, then centres it on black padding.
            // For example, 1280x720 into 640x640 scales to 640x360 and pads 140 rows above and
            // below. setsar=1 makes the pixels square.
            return orient +
                "scale=$width:$height:force_original_aspect_ratio=decrease," +
                "pad=$width:$height:(ow-iw)/2:(oh-ih)/2:black,setsar=1"
        }
    }
}
