/*
 * Decodes each H.264 stream in an external helper process that writes pictures into a shared file,
 * or hands it to the fallback decoders, remembering across streams whether the helper has failed.
 * start checks for the helper file, then the shared failure flag, then builds a HelperDecoder; any
 * stream that cannot use the helper goes through onFallback, which wraps the fallback decoder so
 * it reports why. Inside a HelperDecoder, feed fills a DecodeQueue that an input thread drains
 * into the helper as records, while a reader thread turns the helper's output lines into bitmaps
 * read from the picture file. A session that ends on its own is restarted once if it had shown
 * pictures; otherwise the stream moves to the fallback for good.
 */
package now.getlinked.mac.screen.adapters

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.mac.platform.adapters.HelperLine
import now.getlinked.mac.platform.adapters.HelperRecords
import now.getlinked.mac.platform.adapters.LogFile
import now.getlinked.mac.platform.adapters.PictureFile
import now.getlinked.mac.screen.ports.DecodeSize
import now.getlinked.mac.screen.ports.DecoderFallback
import now.getlinked.mac.screen.ports.DecoderFallbacks
import now.getlinked.mac.screen.ports.DecoderUnavailable
import now.getlinked.mac.screen.ports.H264Units
import now.getlinked.mac.screen.ports.VideoDecoder
import now.getlinked.mac.screen.ports.VideoDecoders
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import org.jetbrains.skia.Pixmap
import org.jetbrains.skia.impl.Library

// Decodes on the helper's native decoder, one helper process per stream. When the helper is
// missing or fails, the stream goes to the fallback decoders instead.
internal class HelperVideoDecoders(
    // Looked up on every start; a result that is not a file counts as no helper.
    private val helper: () -> File?,
    private val fallback: VideoDecoders,
    private val log: LogFile,
    private val fallbacks: DecoderFallbacks = DecoderFallbacks.None,
    private val stream: DecoderFallback.Stream = DecoderFallback.Stream.Mirror,
    // Starts the helper process; by default its error output is appended to the log file.
    private val spawn: (List<String>) -> Process = { command ->
        ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.appendTo(log.open())).start()
    },
    // Where the picture file is made; null leaves that to PictureFile.
    private val folder: File? = null,
) : VideoDecoders {
    // Once the helper has failed, later streams go straight to the fallback until forgetFailure.
    // The first failure is kept so later fallbacks can quote it.
    @Volatile private var helperWorks = true
    @Volatile private var firstFailure: DecoderFallback? = null

    // The checks run in a fixed order: the helper file must exist, the helper must not be marked
    // failed, and its process must start. The first check that fails picks the fallback reason.
    override fun start(
        width: Int,
        height: Int,
        window: Pair<Int, Int>?,
        onFrame: (ImageBitmap) -> Unit,
        onNeedKeyFrame: () -> Unit,
    ): VideoDecoder {
        // The file check comes before helperWorks, so a missing helper always reports NoHelper. A
        // helper that appears after a failure is not used until forgetFailure runs.
        val file = helper()?.takeIf { it.isFile }
            ?: return onFallback(
                failed(DecoderFallback(stream, DecoderFallback.Reason.NoHelper)),
                width, height, window, onFrame, onNeedKeyFrame,
            )

        // A helper that failed before is not tried again.
        if (!helperWorks) return onFallback(earlier(), width, height, window, onFrame, onNeedKeyFrame)
        // The HelperDecoder constructor spawns the process, so a launch failure surfaces here as
        // an exception.
        return try {
            HelperDecoder(file, width, height, DecodeSize.output(width, height, window), onFrame, onNeedKeyFrame)
        } catch (e: IOException) {
            onFallback(failed(DecoderFallback(stream, DecoderFallback.Reason.DidNotStart, e.message)),
                width, height, window, onFrame, onNeedKeyFrame)
        } catch (e: RuntimeException) {
            onFallback(failed(DecoderFallback(stream, DecoderFallback.Reason.DidNotStart, e.message)),
                width, height, window, onFrame, onNeedKeyFrame)
        }
    }

    // Lets the next stream try the helper again.
    fun forgetFailure() {
        // Decoders already on the fallback stay there; only later start calls see the reset.
        helperWorks = true
        firstFailure = null
    }

    // Only the first event is kept: once helperWorks is false, later events pass through and
    // firstFailure still holds the cause that first disabled the helper.
    private fun failed(event: DecoderFallback): DecoderFallback {
        if (helperWorks) {
            helperWorks = false
            firstFailure = event
        }
        return event
    }

    // The detail is the first failure's own words, so a later stream shows the root cause and not
    // only that the helper was skipped.
    private fun earlier(): DecoderFallback = DecoderFallback(stream, DecoderFallback.Reason.FailedEarlier, firstFailure?.words())

    private fun onFallback(
        event: DecoderFallback,
        width: Int,
        height: Int,
        window: Pair<Int, Int>?,
        onFrame: (ImageBitmap) -> Unit,
        onNeedKeyFrame: () -> Unit,
    ): VideoDecoder {
        // The fallback starts before anything is reported, so if fallback.start throws, no event
        // is sent and the exception goes to start's caller.
        val decoder = fallback.start(width, height, window, onFrame, onNeedKeyFrame)
        fallbacks.fellBack(event)
        return OnFallback(decoder, event)
    }

    // A fallback decoder that reports the event that led to it.
    private class OnFallback(private val inner: VideoDecoder, event: DecoderFallback) : VideoDecoder {
        /**
         * The flow holds the event from the start and never changes, since this decoder stays on
         * the fallback for its whole life.
         */
        override val fallback: StateFlow<DecoderFallback?> = MutableStateFlow<DecoderFallback?>(event).asStateFlow()

        override fun feed(bytes: ByteArray) = inner.feed(bytes)

        override fun resize(window: Pair<Int, Int>?): Boolean = inner.resize(window)

        override fun close() = inner.close()
    }

    // Runs one helper session at a time; sessionEnded may replace it once, and fallBack may switch
    // the whole decoder to the fallback, after which feed, resize and close forward to it.
    // stateLock orders sessionEnded against close, so a closed decoder is never restarted.
    private inner class HelperDecoder(
        private val file: File,
        private val width: Int,
        private val height: Int,
        // The output size to start the helper with.
        firstSize: Pair<Int, Int>,
        private val onFrame: (ImageBitmap) -> Unit,
        private val onNeedKeyFrame: () -> Unit,
    ) : VideoDecoder {
        // Access units waiting for the session's input thread.
        @Volatile private var queue = DecodeQueue()

        // The file the helper writes decoded pictures into.
        private val pictures: PictureFile

        private val stateLock = Any()
        @Volatile private var closed = false

        // The output size asked for; the input thread sends it to the helper when it changes.
        @Volatile private var wanted: Pair<Int, Int> = firstSize

        // The last parameter sets seen, replayed to a restarted helper or to the fallback.
        @Volatile private var parameterSets: ByteArray? = null

        // Once set, everything goes to this decoder.
        @Volatile private var fallingBack: VideoDecoder? = null

        /**
         * Stays null while the helper decodes; fallBack sets it once, which is how watchers of
         * fallback learn of the switch.
         */
        private val mutableFallback = MutableStateFlow<DecoderFallback?>(null)
        override val fallback: StateFlow<DecoderFallback?> = mutableFallback.asStateFlow()

        // Raised when the fallback cannot start either: the picture stops.
        @Volatile private var dead = false

        // Whether the helper has already been started again once.
        private var remade = false

        /**
         * Replaced only under stateLock; sessionEnded compares an ending session with it to ignore
         * stale ends.
         */
        @Volatile private var session: Session

        // The array of the previous copied picture, reused for the next.
        private var scratch: ByteArray? = null

        // Whether pictures are read straight from the mapped file.
        private var direct = true

        /**
         * The picture file is sized from the stream size bounded by 2560 by 2560, not from
         * firstSize, so it does not depend on the window.
         */
        init {
            val capped = DecodeSize.output(width, height, 2_560, 2_560)
            pictures = PictureFile(capped.first, capped.second, folder)
            // The picture file is released if the helper cannot be started.
            session = try {
                // The command line already carries firstSize, which equals wanted here, so Session
                // starts with it as sent and no size record goes out until resize changes wanted.
                Session(spawn(command(file, firstSize)), wanted)
            } catch (failure: Throwable) {
                pictures.close()
                throw failure
            }
            // The threads start only after session is assigned, because the reader's sessionEnded
            // compares against session.
            session.start()
        }

        private fun command(helper: File, size: Pair<Int, Int>): List<String> =
            listOf(helper.path, "mirror",
                "--frames", pictures.file.path,
                // The stream's size, then the size the pictures are decoded to.
                "--width", "$width",
                "--height", "$height",
                "--out-width", "${size.first}",
                "--out-height", "${size.second}")

        // One helper process, with a thread writing its input and one reading its output.
        private inner class Session(
            private val process: Process,
            // The output size last sent to this process.
            private var sent: Pair<Int, Int>,
        ) {
            // Set by end; both threads stop at their next check, and a picture read after it is
            // not shown.
            @Volatile var ended = false

            // Pictures this session produced; only one that produced some is started again.
            @Volatile var pictureCount = 0

            // What the helper reported when it failed.
            @Volatile var said: String? = null

            // Guarded by the Session's monitor in claim.
            private var handled = false

            fun start() {
                // The queue is captured here, so after a restart an old input thread only drains
                // the old, closed queue.
                val backlog = queue
                val signalled = this@HelperDecoder
                thread(isDaemon = true, name = "Link mirror input") {
                    try {
                        val input = process.outputStream
                        while (!ended && !signalled.closed) {
                            // take waits at most TAKE_WAIT_MS, so a size change is sent even while
                            // no access units arrive.
                            val unit = backlog.take(TAKE_WAIT_MS)
                            // A changed size goes first, as a record of kind 2.
                            val asked = signalled.wanted
                            // Pairs compare by value: a resize to the same size sends nothing,
                            // while going from (1280, 720) to (1920, 1080) sends one size record
                            // and updates sent.
                            if (asked != sent) {
                                HelperRecords.write(input, 2, HelperRecords.size(asked.first, asked.second))
                                sent = asked
                            }
                            // Access units are records of kind 1.
                            if (unit != null && !ended) HelperRecords.write(input, 1, unit)
                        }
                    } catch (e: IOException) {
                    }
                }

                // Only this thread reports that a session ended on its own: when output stops, the
                // helper reports failure, or reading throws, it calls sessionEnded unless the
                // session or decoder was already stopped.
                thread(isDaemon = true, name = "Link mirror frames") {
                    try {
                        process.inputStream.bufferedReader().useLines { lines ->
                            for (line in lines) {
                                if (ended || signalled.closed) break
                                when (val parsed = HelperLine.parse(line)) {
                                    is HelperLine.Picture -> picture(parsed)
                                    // The helper needs a key frame, so the request goes back to
                                    // the stream's sender.
                                    HelperLine.KeyFrame -> signalled.onNeedKeyFrame()
                                    is HelperLine.Failed -> {
                                        // said later makes the fallback reason SaidError; breaking
                                        // out ends reading, which ends the session.
                                        said = parsed.reason
                                        log.write("${stream.label}: the native decoder says: ${parsed.reason}")
                                        break
                                    }
                                    // Status lines and lines that do not parse are ignored.
                                    HelperLine.Ready, HelperLine.Decoded, null -> {}
                                }
                            }
                        }
                    } catch (e: IOException) {
                    }
                    if (!ended && !signalled.closed) signalled.sessionEnded(this@Session)
                }
            }

            private fun picture(shows: HelperLine.Picture) {
                // A picture that cannot be read is skipped and not counted; pictureCount decides
                // whether the helper is started again.
                val decoded = readPicture(shows) ?: return
                pictureCount++
                // A picture arriving after the session ended is not shown.
                if (!ended) onFrame(decoded)
            }

            // True only for the first caller, so an end is handled once.
            fun claim(): Boolean = synchronized(this) { !handled.also { handled = true } }

            // ended is set before the process stops, so the reader, seeing it, does not report
            // this stop as a session ending on its own.
            fun end() {
                ended = true
                runCatching { process.outputStream.close() }
                process.destroy()
            }
        }

        /**
         * Returns null, skipping the frame, when the header does not show the announced slot and
         * sequence or the slot is rewritten during the copy. Pixels come either straight from the
         * mapped address into a Skia bitmap or through pictures.read into an array.
         */
        private fun readPicture(shows: HelperLine.Picture): ImageBitmap? {
            val picture = pictures.header(shows.slot, shows.sequence) ?: return null
            // Four bytes per pixel in BGRA order, with alpha ignored.
            val info = ImageInfo(picture.width, picture.height, ColorType.BGRA_8888, ColorAlphaType.OPAQUE)

            // Copies straight from the mapped file when its address is known, checking afterwards
            // that the slot still holds the same picture.
            val region = pictures.address
            // direct is cleared for good after the direct path fails once, so later pictures go
            // straight to the array path.
            if (region != null && direct) {
                try {
                    // Loading Skia's native library first makes missing natives surface here as a
                    // LinkageError, which switches to the array path.
                    Library.staticLoad()
                    val bitmap = Bitmap()
                    // done is false if the bitmap cannot be allocated or no pixels are copied from
                    // the mapped region.
                    val done = bitmap.allocPixels(info) &&
                        Pixmap.make(info, region + picture.offset, picture.rowBytes).use { its ->
                            bitmap.peekPixels()?.use { mine -> its.readPixels(mine) } ?: false
                        }
                    // The slot is checked again after the copy, since the helper may have reused
                    // it meanwhile.
                    if (done && pictures.holds(shows.slot, shows.sequence)) {
                        return bitmap.setImmutable().asComposeImageBitmap()
                    }
                    bitmap.close()
                    if (done) return null  // the slot was written over while it was copied
                    direct = false
                    log.write("${stream.label}: pictures are copied through an array: Skia took none from the file")
                } catch (e: LinkageError) {
                    direct = false
                    log.write("${stream.label}: pictures are copied through an array: ${e.message}")
                }
            }

            val held = pictures.read(shows.slot, shows.sequence, scratch) ?: return null
            val pixels = held.bgra
            scratch = pixels
            // Row bytes are width times four; for example a 1280-pixel-wide picture has rows of
            // 5120 bytes.
            return Image.makeRaster(info, pixels, held.width * 4).use { it.toComposeImageBitmap() }
        }

        // A session ended on its own: starts the helper again once if it had shown pictures,
        // otherwise falls back.
        private fun sessionEnded(ended: Session) {
            // claim lets one caller handle a given session; a second report for it returns at
            // once.
            if (!ended.claim()) return
            synchronized(stateLock) {
                // Nothing happens if the decoder is closed, the session was already replaced, or
                // the stream is on the fallback.
                if (closed || session !== ended || fallingBack != null) return

                ended.end()
                // Example: a session that showed no pictures falls back with EndedBeforeAPicture
                // and marks the helper failed. One that showed 30 pictures is restarted; if the
                // restarted one then ends, the reason is EndedAgain, or SaidError whenever the
                // helper said why.
                if (ended.pictureCount <= 0 || remade) {
                    val shown = ended.pictureCount > 0 || remade
                    val reason = when {
                        ended.said != null -> DecoderFallback.Reason.SaidError
                        remade -> DecoderFallback.Reason.EndedAgain
                        else -> DecoderFallback.Reason.EndedBeforeAPicture
                    }
                    fallBack(DecoderFallback(stream, reason, ended.said), shown)
                    return
                }
                remade = true
                log.write("${stream.label}: the native decoder ended, starting it again")
                // Units queued for the ended process are dropped with its queue; the new session's
                // input thread captures the new queue when it starts.
                queue.close()
                queue = DecodeQueue()
                pictures.clear()

                val again = try {
                    Session(spawn(command(file, wanted)), wanted)
                } catch (e: IOException) {
                    fallBack(DecoderFallback(stream, DecoderFallback.Reason.DidNotStart, "again: ${e.message}"), true)
                    return
                }
                // Assigned before start, as in init, so the new reader's ends are recognised.
                session = again
                again.start()
                // The last parameter sets go in first so the new helper can decode the key frame
                // requested next.
                parameterSets?.let { queue.offer(it) }

                onNeedKeyFrame()
            }
        }

        // Stops the helper and hands the stream to the fallback decoder. A failure before any
        // picture was shown also marks the helper as failed.
        private fun fallBack(event: DecoderFallback, shown: Boolean) {
            // shown means the helper did produce pictures in this stream, so it stays enabled for
            // other streams.
            if (!shown) failed(event)
            // The queue, the session and the picture file are all stopped before the fallback
            // starts, so no helper output reaches onFrame after the switch.
            queue.close()
            session.end()
            pictures.close()

            try {
                // The fallback starts at the latest wanted size and gets the remembered parameter
                // sets before fallingBack is set.
                val decoder = this@HelperVideoDecoders.fallback.start(width, height, wanted, onFrame, onNeedKeyFrame)
                parameterSets?.let { decoder.feed(it) }
                fallingBack = decoder
                fallbacks.fellBack(event)
                mutableFallback.value = event
            } catch (unavailable: DecoderUnavailable) {
                log.write("${stream.label}: ffmpeg is not installed, the picture stops")
                dead = true
                return
            }
            onNeedKeyFrame()
        }

        /**
         * Order: empty input and stopped decoders are dropped, the fallback takes everything once
         * set, parameter sets are remembered, then the unit is queued for the input thread.
         */
        override fun feed(bytes: ByteArray) {
            if (bytes.isEmpty() || closed || dead) return
            fallingBack?.let { return it.feed(bytes) }

            // Only the latest parameter-set unit is kept, replacing any earlier one.
            if (H264Units.kind(bytes) == H264Units.Kind.Parameters) parameterSets = bytes

            when (queue.offer(bytes)) {
                DecodeQueue.Offered.Queued, DecodeQueue.Offered.Ignored -> Unit
                // Replaced only logs, while Overflowed logs and asks for a key frame, and Refused
                // asks for one without logging.
                DecodeQueue.Offered.Replaced -> log.write("${stream.label}: the decoder fell behind, dropped to a key frame")
                DecodeQueue.Offered.Overflowed -> {
                    log.write("${stream.label}: the decoder fell behind, dropped to the next key frame")
                    onNeedKeyFrame()
                }
                DecodeQueue.Offered.Refused -> onNeedKeyFrame()
            }
        }

        /**
         * Returns false once closed or dead. True means the size is accepted; the input thread
         * sends it on its next pass, within about TAKE_WAIT_MS when idle.
         */
        override fun resize(window: Pair<Int, Int>?): Boolean {
            if (closed || dead) return false

            fallingBack?.let { return it.resize(window) }

            // The input thread sends the new size to the helper.
            wanted = DecodeSize.output(width, height, window)
            return true
        }

        override fun close() {
            // Holding stateLock means a concurrent sessionEnded either sees closed and returns or
            // finishes its restart first, so the session ended here is the current one.
            synchronized(stateLock) {
                closed = true
                queue.close()
                session.end()
                fallingBack?.close()
                pictures.close()
            }
        }
    }

    // TAKE_WAIT_MS is the longest the input thread waits for an access unit, 25 ms, which bounds
    // how late a size change reaches an idle helper.
    private companion object {
        // How long the input thread waits for an access unit before checking the size again.
        const val TAKE_WAIT_MS = 25L
    }
}
