/*
 * Turns a stream of H.264 frames into Compose bitmaps by piping them through an external ffmpeg
 * process. start works out the output size from the source size, this object's limits and the
 * window, then builds an FfmpegDecoder, which runs one Session at a time. In each session an input
 * thread drains the shared DecodeQueue into ffmpeg's stdin, and a reader thread cuts stdout into
 * fixed-size RGBA pictures for onFrame. A hardware session that ends without producing a single
 * picture is replaced by a software one. The shared hardwareWorks flag then keeps every later
 * decoder in software.
 */
package now.getlinked.mac.screen.adapters

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import kotlin.concurrent.thread
import now.getlinked.mac.platform.adapters.FfmpegBinary
import now.getlinked.mac.platform.adapters.LogFile
import now.getlinked.mac.screen.ports.DecodeSize
import now.getlinked.mac.screen.ports.DecoderUnavailable
import now.getlinked.mac.screen.ports.VideoDecoder
import now.getlinked.mac.screen.ports.VideoDecoders
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo

/**
 * Draws the live mirror by letting `ffmpeg` decode the H.264 itself.
 *
 * Every rawvideo frame ffmpeg emits is exactly `outWidth*outHeight*4` bytes,
 * so each picture is read whole from its output pipe and painted as it
 * arrives. Frames are scaled down to fit [maxWidth] × [maxHeight] and the
 * window handed to [start], whichever is smaller.
 */
class FfmpegVideoDecoders(
    /** Variables added to the environment the decoder is started with. */
    private val environment: Map<String, String>,
    private val log: LogFile,
    /**
     * The largest picture ffmpeg is asked to produce; the window passed to
     * [start] can only make it smaller.
     */
    private val maxWidth: Int = MAX_SIDE,
    private val maxHeight: Int = MAX_SIDE,
    private val ffmpeg: () -> String? = { FfmpegBinary.locate() },
    /**
     * What actually STARTS the program. Taking it rather than building a
     * [ProcessBuilder] here lets a test see the command without running it.
     */
    private val spawn: (List<String>) -> Process = { command ->
        val builder = ProcessBuilder(command)
            .redirectError(ProcessBuilder.Redirect.appendTo(log.open()))
        builder.environment().putAll(environment)
        builder.start()
    },
) : VideoDecoders {
    /** Cleared once VideoToolbox failed to decode anything; later decoders use software. */
    @Volatile
    private var hardwareWorks = true

    // Example: a 3200×1440 source with a 1280×800 window gives DecodeSize.output the limits
    // min(2560, 1280) = 1280 and min(2560, 800) = 800. With no window, both limits stay at
    // maxWidth and maxHeight.
    override fun start(
        width: Int,
        height: Int,
        window: Pair<Int, Int>?,
        onFrame: (ImageBitmap) -> Unit,
        onNeedKeyFrame: () -> Unit,
    ): VideoDecoder {
        // ffmpeg is asked only for what fits both this decoder's limit and
        // the window, when one is given.
        val (outWidth, outHeight) = outputSize(
            width = width,
            height = height,
            maxWidth = minOf(maxWidth, window?.first ?: maxWidth),
            maxHeight = minOf(maxHeight, window?.second ?: maxHeight),
        )
        // The size is worked out before the binary is looked up, and nothing is spawned until the
        // binary is found, so a missing ffmpeg costs no process.
        val binary = ffmpeg() ?: throw DecoderUnavailable("ffmpeg")
        // The constructor spawns the first process in its init block, so an IOException from spawn
        // leaves start without returning a decoder.
        return FfmpegDecoder(binary, width, height, outWidth, outHeight, onFrame, onNeedKeyFrame)
    }

    // Owns the queue, the closed flag and the current session for one stream. Only fallBack ever
    // swaps the session.
    private inner class FfmpegDecoder(
        private val ffmpeg: String,
        private val width: Int,
        private val height: Int,
        private val outWidth: Int,
        private val outHeight: Int,
        private val onFrame: (ImageBitmap) -> Unit,
        private val onNeedKeyFrame: () -> Unit,
    ) : VideoDecoder {
        /**
         * Outlives every session; whichever session's input thread is running takes from it.
         */
        private val queue = DecodeQueue()

        /**
         * Set by close and checked by both threads of every session, including a session created
         * after it.
         */
        @Volatile
        private var closed = false

        /**
         * Volatile because fallBack replaces it on a reader thread while close and other sessions
         * read it from their own threads.
         */
        @Volatile
        private var session: Session

        init {
            // Decoded with `VideoToolbox`, Apple's hardware decoder, but ONLY
            // when the frame has to be SCALED; a picture drawn pixel for pixel
            // stays in software. A machine where it fails once gets software
            // from then on.
            val hardware = hardwareWorks && (outWidth != width || outHeight != height)
            // Example: a 2560×1600 source scaled to 1280×800 starts with hardware while
            // hardwareWorks holds, but a 1280×800 source output at 1280×800 never does.
            val first = Session(spawn(command(hardware)), hardware)
            // Assigned before start, so a reader thread that fails immediately finds itself as the
            // current session in fallBack's identity check.
            session = first
            first.start()
        }

        /**
         * Argument order matters: the hardware flags must come before the input arguments, and the
         * filter and output format after them.
         */
        private fun command(hardware: Boolean): List<String> = listOf(
            ffmpeg,
            // Keeps the banner out of the log.
            "-hide_banner",
            "-loglevel", "error",
            // Before the input because the hardware is chosen FOR it.
            *if (hardware) HARDWARE else emptyArray(),
            // The input arguments for a live H.264 stream.
            *FfmpegBinary.LIVE_H264,
            // Only when there is something to scale.
            *scaleFilter(width, height, outWidth, outHeight),
            // Out as it arrives: what is drawn must be what the phone drew NOW.
            "-fps_mode", "passthrough",
            "-f", "rawvideo",
            "-pix_fmt", "rgba",
            "pipe:1",
        )

        /**
         * Starts software decoding when the hardware session could not
         * decode anything at all. Does nothing for a session that has
         * already been replaced.
         */
        private fun fallBack(failed: Session) {
            // A reader thread of a session that was already replaced returns here, so two failures
            // cannot both start a software session.
            if (session !== failed) return
            // Only the first failure on this machine writes the log line; later decoders skip
            // hardware entirely.
            if (hardwareWorks) {
                hardwareWorks = false
                log.write("Mirror: ffmpeg could not decode with VideoToolbox, decoding in software")
            }
            // Ending the failed session first stops its input thread from taking more queued bytes
            // that belong to the new process.
            failed.end()
            // The new process starts cold and needs a key frame first.
            queue.restart()
            // If ffmpeg cannot be spawned again, session stays the ended one and no key frame is
            // requested, so no further pictures arrive.
            val software = try {
                Session(spawn(command(hardware = false)), hardware = false)
            } catch (_: IOException) {
                // ffmpeg could not be started again; nothing is left to decode with.
                return
            }
            // Swapped in before its threads start and before the key frame is requested, so the
            // request's answer is fed to the new process.
            session = software
            software.start()
            onNeedKeyFrame()
        }

        /**
         * Empty input, and anything after close, never reaches the queue. The queue's answer
         * decides whether the sender is asked for a key frame.
         */
        override fun feed(bytes: ByteArray) {
            if (bytes.isEmpty() || closed) return
            when (queue.offer(bytes)) {
                DecodeQueue.Offered.Queued,
                DecodeQueue.Offered.Ignored,
                -> Unit
                // Still decoding, but worth a line: ffmpeg did not keep up.
                DecodeQueue.Offered.Replaced -> log.write(
                    "Mirror: the decoder fell behind, dropped to a key frame",
                )

                DecodeQueue.Offered.Overflowed -> {
                    log.write("Mirror: the decoder fell behind, dropped to the next key frame")
                    onNeedKeyFrame()
                }

                // The queue would not take these bytes, so the stream can only resume from a key
                // frame.
                DecodeQueue.Offered.Refused -> onNeedKeyFrame()
            }
        }

        /**
         * closed is set before the process is destroyed. The reader thread then sees it after its
         * pipe breaks and does not start a software session.
         */
        override fun close() {
            closed = true
            queue.close()
            session.end()
        }

        /** Resizing is left to the interface's default. */
        override fun resize(window: Pair<Int, Int>?): Boolean = super.resize(window)

        /** One ffmpeg process and the two threads that feed it and read its frames. */
        private inner class Session(private val process: Process, val hardware: Boolean) {
            // Set once this session is replaced or closed; its threads stop on it.
            @Volatile
            var ended = false

            // Written only by the reader thread, and read by it once the output ends, to tell a
            // hardware session that produced nothing.
            @Volatile
            private var pictures = 0

            fun start() {
                // Polls with a timeout, so ended and closed are rechecked at least every
                // TAKE_WAIT_MS even when no frames arrive.
                thread(isDaemon = true, name = "Link mirror input") {
                    try {
                        process.outputStream.use { input ->
                            // The process can already be dead; a closed pipe
                            // ends this thread, not the mirror.
                            while (!ended && !closed) {
                                // Null means the wait timed out; the loop goes back to check the
                                // flags.
                                val bytes = queue.take(TAKE_WAIT_MS) ?: continue
                                input.write(endingFrame(bytes))
                                input.flush()
                            }
                        }
                    } catch (_: IOException) {
                        // There is nothing left to feed.
                    }
                }
                // ImageInfo and the byte buffer are made once per session and reused for every
                // picture.
                thread(isDaemon = true, name = "Link mirror frames") {
                    val info = ImageInfo(
                        outWidth,
                        outHeight,
                        ColorType.RGBA_8888,
                        ColorAlphaType.UNPREMUL,
                    )
                    // Example: at 1280×800 each picture is 1280 × 800 × 4 = 4,096,000 bytes, four
                    // bytes per RGBA pixel.
                    val frame = ByteArray(outWidth * outHeight * 4)
                    try {
                        DataInputStream(process.inputStream.buffered()).use { input ->
                            while (true) {
                                // `readFully`, not `read`: the frame is taken
                                // EXACTLY, and everything after it belongs to
                                // the next one.
                                input.readFully(frame)
                                pictures++
                                // A frame still in the pipe after the session
                                // ended is stale and is not drawn.
                                if (!ended) {
                                    // The row stride is outWidth * 4 because rawvideo rgba rows
                                    // carry no padding.
                                    onFrame(Image.makeRaster(info, frame, outWidth * 4).toComposeImageBitmap())
                                }
                            }
                        }
                    } catch (_: EOFException) {
                        // End of the stream.
                    } catch (_: IOException) {
                        // `end()` destroyed the process under us.
                    }
                    // A hardware decoder that handed over NOTHING before its
                    // output ended is replaced by a software one.
                    if (hardware && pictures == 0 && !ended && !closed) fallBack(this)
                }
            }

            // ended is set before destroy, so the reader thread sees it when its read fails and
            // neither draws nor falls back.
            fun end() {
                ended = true
                process.destroy()
            }
        }
    }

    companion object {
        /** The largest side ffmpeg is asked for when no smaller limit is given. */
        const val MAX_SIDE = 2560

        /** How long the input thread waits for a frame before checking again. */
        private const val TAKE_WAIT_MS = 100L

        /**
         * An access unit delimiter NAL unit (type 9), appended after a frame
         * so the decoder knows that frame is complete.
         */
        private val ACCESS_UNIT_DELIMITER =
            byteArrayOf(0, 0, 0, 1, 0x09, 0xF0.toByte())

        /** The arguments that ask ffmpeg to decode with VideoToolbox. */
        private val HARDWARE = arrayOf("-hwaccel", "videotoolbox")

        /**
         * A frame's bytes, with an access unit delimiter appended so the end
         * of the frame goes to the pipe in the same write.
         *
         * Only a frame carrying a slice NAL unit (types 1–5) gets one; a frame
         * of about a megabyte or more is delivered as it is.
         */
        internal fun endingFrame(bytes: ByteArray): ByteArray =
            if (bytes.size < 1048575 && bytes.hasSlice()) bytes + ACCESS_UNIT_DELIMITER else bytes

        /**
         * Whether the frame carries a slice NAL unit. Types 1–5 are the
         * slice kinds (5 is the key frame's); everything else after a start
         * code — parameter sets, delimiter, SEI, filler — describes a picture
         * without making one.
         */
        private fun ByteArray.hasSlice(): Boolean {
            // Scans for a three-byte start code; a four-byte code 0,0,0,1 is found one position
            // later as 0,0,1.
            var i = 0
            while (i + 3 < size) {
                if (this[i].toInt() == 0 && this[i + 1].toInt() == 0 && this[i + 2].toInt() == 1) {
                    // The low five bits of the byte after the start code are the NAL unit type.
                    // Example: 0x65 and 0x1F = 5, a key-frame slice; 0x67 gives 7, a parameter
                    // set.
                    val type = this[i + 3].toInt() and 0x1F
                    if (type in 1..5) return true
                    // Skips past the start code to the header byte, which cannot begin another
                    // start code.
                    i += 3
                } else {
                    i++
                }
            }
            return false
        }

        /** What the rawvideo that ffmpeg emits is sized for. */
        fun outputSize(width: Int, height: Int, maxWidth: Int = MAX_SIDE, maxHeight: Int = MAX_SIDE): Pair<Int, Int> =
            DecodeSize.output(width, height, maxWidth, maxHeight)

        /** The hardware decoding arguments, as a list. */
        internal fun hardwareArguments(): List<String> = HARDWARE.toList()

        /**
         * The scale filter for a frame that does not match its output size:
         * an empty array when nothing needs scaling, `lanczos` otherwise.
         */
        fun scaleFilter(width: Int, height: Int, outWidth: Int, outHeight: Int): Array<String> =
            if (outWidth == width && outHeight == height) emptyArray() else arrayOf("-vf", "scale=$outWidth:$outHeight:flags=lanczos")
    }
}
