/*
 * Runs webcam H.264 through a helper process and switches to a software decoder when the helper
 * can't be used. A start either goes straight to the software feed, because the helper is missing
 * or failed before, or builds a NativeFirst, which launches a HelperFeed and keeps writing to
 * whichever feed is current. Each HelperFeed has a writer thread that drains its queue into the
 * process and a reader thread that turns the helper's lines into callbacks. When the helper ends
 * before its first decoded picture, NativeFirst swaps in the software feed and replays the saved
 * parameter sets. The first failure is kept in one shared reference, so every later start skips
 * the helper until it is forgotten.
 */
package now.getlinked.mac.camera.adapters

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.concurrent.thread
import kotlin.io.bufferedReader
import kotlin.io.forEachLine
import kotlin.io.use
import kotlin.math.roundToInt

import now.getlinked.display.domain.AnnexB
import now.getlinked.mac.camera.ports.CameraFrame
import now.getlinked.mac.camera.ports.WebcamFeed
import now.getlinked.mac.camera.ports.WebcamFeeds
import now.getlinked.mac.platform.adapters.HelperLine
import now.getlinked.mac.platform.adapters.HelperRecords
import now.getlinked.mac.platform.adapters.LogFile
import now.getlinked.mac.platform.adapters.PictureFile
import now.getlinked.mac.screen.ports.DecoderFallback
import now.getlinked.mac.screen.ports.DecoderFallbacks
import now.getlinked.mac.screen.ports.DecoderUnavailable

/**
 * Feeds webcam H.264 to the helper's `feed-h264` process, and falls back to [fallback]'s software
 * path when the helper is missing, doesn't start, or ends before it has decoded a picture.
 *
 * The first failure is remembered, so later starts go straight to the software path until
 * [forgetFailure] is called.
 */
class HelperWebcamFeeds(
    private val helperFile: () -> File?,
    private val log: LogFile,
    private val fallback: WebcamFeeds,

    /** Folder for the preview picture files. */
    private val previewFolder: File? = null,

    /** Told each time a start falls back to the software path. */
    private val fallbacks: DecoderFallbacks = DecoderFallbacks.None,

    /** Starts a process for a command; by default its error output is appended to [log]. */
    private val launch: (List<String>) -> Process = { command ->
        ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.appendTo(log.open())).start()
    },
) : WebcamFeeds {
    // Set only through compareAndSet from null, so the earliest failure is kept even when several
    // feeds fail at once.
    private val firstFailure = AtomicReference<DecoderFallback?>()

    /**
     * Guards [lastProcess] and [lastSize], the process and size of the last start, which
     * [HelperVirtualCamera.feedStartReason] compares against to explain each start in the log.
     */
    private val startLock = Any()
    private var lastProcess: Process? = null
    private var lastSize: Pair<Int, Int>? = null

    // There are three outcomes: an earlier failure or a missing helper gives the software feed at
    // once, and otherwise the helper is tried first.
    override fun start(
        rotation: Int,
        width: Int,
        height: Int,
        preview: Boolean,
        onFailed: (String) -> Unit,
        onBehind: () -> Unit,
        onKeyFrame: () -> Unit,
        onDecoded: () -> Unit,
        onPreview: (CameraFrame) -> Unit,
    ): WebcamFeed {
        // The start's values are captured once, so that a software feed built now or after a
        // failure is started with the same values.
        val asked = Asked(rotation, width, height, onFailed, onBehind, onKeyFrame, onDecoded, onPreview)

        /* Once the helper has failed, later starts go straight to the software feed. */
        val earlier = firstFailure.get()
        // No new failure is recorded here, since one is already held; the event only carries the
        // earlier one's words.
        if (earlier != null) return onFallback(asked, preview, DecoderFallback(DecoderFallback.Stream.Webcam, DecoderFallback.Reason.FailedEarlier, earlier.words()))

        // A missing helper is recorded as the first failure, unlike the earlier-failure case
        // above.
        val helper = helperFile() ?: run {
            val event = DecoderFallback(DecoderFallback.Stream.Webcam, DecoderFallback.Reason.NoHelper)
            fallBack(event)
            return onFallback(asked, preview, event)
        }

        return NativeFirst(helper, asked, preview)
    }

    /** Forgets that the helper has been tried and failed, so that the next start tries it again. */
    fun forgetFailure() = firstFailure.set(null)

    /** Remembers the first failure, so that later starts skip the helper. */
    private fun fallBack(event: DecoderFallback) {
        firstFailure.compareAndSet(null, event)
    }

    /** Builds the software feed and reports the fallback to [fallbacks]. */
    private fun onFallback(asked: Asked, preview: Boolean, event: DecoderFallback): WebcamFeed {
        // The feed is built before the event is reported, so if building it throws, fallbacks is
        // never told.
        val feed = asked.on(fallback, preview)
        fallbacks.fellBack(event)
        return feed
    }

    /** What a start asked for, so that the software path can be built the same way. */
    private class Asked(
        val rotation: Int,
        val width: Int,
        val height: Int,
        val onFailed: (String) -> Unit,
        val onBehind: () -> Unit,
        val onKeyFrame: () -> Unit,
        val onDecoded: () -> Unit,
        val onPreview: (CameraFrame) -> Unit,
    ) {
        /**
         * Forwards every stored value unchanged, with only the preview choice given afresh.
         */
        fun on(feeds: WebcamFeeds, preview: Boolean): WebcamFeed =
            feeds.start(rotation, width, height, preview, onFailed, onBehind, onKeyFrame, onDecoded, onPreview)
    }

    /**
     * Starts with the helper and, if it fails before its first decoded picture, swaps in the
     * software feed and hands it the last parameter sets.
     */
    private inner class NativeFirst(helper: File, private val asked: Asked, preview: Boolean) : WebcamFeed {
        /** Guards [closed], [parameters] and [current]. */
        private val lock = Any()
        /**
         * Set once by close and never reset; after that, feed drops bytes and failed does nothing.
         */
        private var closed = false

        /** The last parameter sets fed, so that a replacement feed can be given them. */
        private var parameters: ByteArray? = null

        /** The latest preview choice, passed on to a replacement feed. */
        @Volatile
        private var previewing = preview

        /** What [feed] writes to. Begins as the helper if it started, and is swapped for the software path if that fails. */
        private var current: WebcamFeed

        init {
            var notStarted: DecoderFallback? = null
            val started = try {
                // The helper's threads aren't started yet; failed is passed as a bound reference,
                // so the feed reports back to this NativeFirst.
                HelperFeed(startHelper(helper, asked), asked, preview, ::failed)
            } catch (e: IOException) {
                /* The helper couldn't be launched; the software path takes over. */
                notStarted = DecoderFallback(DecoderFallback.Stream.Webcam, DecoderFallback.Reason.DidNotStart, e.message)
                fallBack(notStarted)
                null
            }

            // notStarted is non-null whenever started is null, because the catch sets it. If the
            // software path throws here, the exception leaves the constructor and reaches start's
            // caller.
            current = started ?: onFallback(asked, preview, notStarted!!)

            /* Begun only after [current] is set, since [failed] ignores feeds that aren't [current]. */
            started?.begin()
        }

        /**
         * Called through HelperFeed.ended from the helper's reader or writer thread. Failures of
         * feeds that were already replaced or closed are ignored.
         */
        private fun failed(from: HelperFeed, reason: String, decoded: Boolean, said: Boolean) {
            // The lock is let go while the software feed is built, so this check is repeated
            // before the swap.
            synchronized(lock) { if (closed || current != from) return }

            /* A helper that has already decoded a picture is not replaced; its failure is reported. */
            if (decoded) {
                // firstFailure is left unset here, so the next start still tries the helper.
                asked.onFailed(reason)
                return
            }

            val event = DecoderFallback(
                DecoderFallback.Stream.Webcam,
                if (said) DecoderFallback.Reason.SaidError else DecoderFallback.Reason.EndedBeforeAPicture,
                reason,
            )

            // Remembered even if the software path turns out to be unavailable below.
            fallBack(event)

            /* The software path may be unavailable too; then both reasons are reported. */
            val next = try {
                asked.on(fallback, previewing)
            } catch (e: DecoderUnavailable) {
                asked.onFailed("${e.message}, and $reason")
                return
            }

            // close or another swap may have happened while the software feed was being built; the
            // feed just built is then closed and not used.
            synchronized(lock) {
                if (closed || current != from) {
                    next.close()
                    return
                }

                from.close()
                current = next
                // Replaying the last parameter sets lets the new decoder handle frames that arrive
                // before the stream sends them again.
                parameters?.let { next.feed(it) }
            }

            // Reported only after the swap has succeeded, outside the lock.
            fallbacks.fellBack(event)
            asked.onKeyFrame()
        }

        /**
         * Feeding holds the same lock as the swap, so no frame is written to a feed that is being
         * replaced.
         */
        override fun feed(bytes: ByteArray): Unit = synchronized(lock) {
            if (closed) return
            // Only chunks that begin with parameter sets are kept, and each one replaces the last.
            if (AnnexB.startsParameterSets(bytes)) parameters = bytes
            current.feed(bytes)
        }

        override fun preview(on: Boolean) = synchronized(lock) {
            // Stored so that a replacement built later starts with the latest choice, not the one
            // given at start.
            previewing = on
            current.preview(on)
        }

        /**
         * Holding the lock makes failed's second check see closed and close the replacement it
         * built.
         */
        override fun close() = synchronized(lock) {
            closed = true
            current.close()
        }
    }

    private fun startHelper(helper: File, asked: Asked): Process {
        synchronized(startLock) {
            val size = asked.width to asked.height
            // The reason is worked out from the previous process and size before they are
            // overwritten.
            val reason = HelperVirtualCamera.feedStartReason(lastProcess, lastSize, size)
            val process = launch(listOf(helper.path, FEED_H264, asked.width.toString(), asked.height.toString(), asked.rotation.toString()))
            lastProcess = process
            lastSize = size
            log.write("Link Camera feed: starting $FEED_H264, $reason, turned ${asked.rotation}°")
            return process
        }
    }

    /** One helper process: frames written to it, its lines read back, and preview pictures when wanted. */
    private inner class HelperFeed(
        private val process: Process,
        private val asked: Asked,
        preview: Boolean,

        /** Told when the helper ends: why, whether it had decoded a picture, and whether it said it failed. */
        private val failed: (HelperFeed, String, Boolean, Boolean) -> Unit,
    ) : WebcamFeed {
        /**
         * Frames go through this queue, so feed never blocks on the process's input.
         */
        private val pending = CameraFeedQueue(onBehind = asked.onBehind)
        /**
         * Worked out once per helper process, because the size can't change for the life of one
         * process.
         */
        private val previewSize = HelperWebcamFeeds.previewSize(asked.width, asked.height)
        private val closed = AtomicBoolean()
        private val reported = AtomicBoolean()

        /** Whether the helper has said it decoded a picture. */
        @Volatile
        private var decoded = false

        /** The file the helper leaves preview pictures in, while a preview is shown. */
        @Volatile
        private var previewFile: PictureFile? = null

        /** Whether this preview should have [previewFile] made for it. */
        @Volatile
        private var wantPreview = preview

        /**
         * Called only after NativeFirst has set current, so an early failure is not mistaken for
         * one from a stale feed.
         */
        fun begin() {
            thread(name = "Link webcam feed", isDaemon = true) { write() }
            thread(name = "Link webcam lines", isDaemon = true) { read() }
        }

        private fun write() {
            try {
                process.outputStream.use { input ->
                    while (true) {
                        // A null from take ends the loop, and leaving use closes the helper's
                        // input stream.
                        val piece = pending.take() ?: break
                        // Preview changes are written between frames on this thread only, so a
                        // preview call takes effect just before the next frame.
                        showPreview(input)
                        HelperRecords.write(input, 1, piece)
                    }
                }
            } catch (e: IOException) {
                ended("its input broke (${e.message})")
            } catch (e: InterruptedException) {
                // Interrupted: stop writing.
            } finally {
                // The preview file is let go however the writing ended, whether by close, a broken
                // pipe or an interrupt.
                previewFile?.close()
                previewFile = null
                // The stop is logged only after close; a broken helper is reported through ended
                // instead.
                if (closed.get()) log.write("Link Camera feed: stopping $FEED_H264")
            }
        }

        /** Makes sure the helper is delivering pictures at the state [wantPreview] asks for. */
        private fun showPreview(input: OutputStream) {
            // Read once, so both branches act on the same file even if the field changes.
            val shown = previewFile
            when {
                wantPreview && shown == null -> {
                    val file = try {
                        PictureFile(previewSize.first, previewSize.second, previewFolder)
                    } catch (e: IOException) {
                        /* Without a preview file the feed still runs, only without previews. */
                        log.write("Link Camera: no preview, its file couldn't be made (${e.message})")
                        // Turning the preview off keeps later frames from trying to make the file
                        // again.
                        wantPreview = false
                        return
                    }
                    previewFile = file
                    HelperRecords.write(input, 3, HelperRecords.previewOn(file.file, previewSize.first, previewSize.second))
                }

                // The field is cleared before the file is closed, so a showPicture that runs after
                // this finds no file and skips the frame.
                !wantPreview && shown != null -> {
                    HelperRecords.write(input, 4)
                    previewFile = null
                    shown.close()
                }
            }
        }

        private fun read() {
            try {
                // Reading lasts until the helper closes its output. Lines after a Failed line are
                // still handled, but only the first ending is reported.
                process.inputStream.bufferedReader().forEachLine { line ->
                    when (val heard = HelperLine.parse(line)) {
                        HelperLine.Decoded -> {
                            decoded = true
                            asked.onDecoded()
                        }

                        HelperLine.KeyFrame -> asked.onKeyFrame()

                        is HelperLine.Picture -> showPicture(heard)
                        is HelperLine.Failed -> {
                            // An empty reason is replaced so that the message still reads as a
                            // sentence.
                            ended("said ${heard.reason.ifEmpty { "it can't go on" }}", said = true)
                        }

                        else -> {}
                    }
                }

                // Reached when the output ends normally. If a Failed line came first, this second
                // report is dropped.
                ended("ended")
            } catch (e: IOException) {
                ended("its output broke (${e.message})")
            }
        }

        /** Hands the preview a frame, if it is still wanted and the file hasn't been let go since the frame was said. */
        private fun showPicture(picture: HelperLine.Picture) {
            if (!wantPreview) return
            val file = previewFile ?: return
            // A null from the file skips the frame, so no preview is shown for it.
            val read = file.read(picture.slot, picture.sequence) ?: return
            asked.onPreview(CameraFrame(read.width, read.height, read.bgra))
        }

        /**
         * The reader and writer threads can both call this; reported lets only the first through
         * to failed.
         */
        private fun ended(what: String, said: Boolean = false) {
            /* Reported only once, and not after [close]. */
            if (closed.get() || !reported.compareAndSet(false, true)) return

            /* Gives the process a moment to exit, so that its exit code can be told. */
            val exit = if (process.waitFor(END_WAIT_MS, TimeUnit.MILLISECONDS)) {
                "exit ${process.exitValue()}"
            } else {
                "still running"
            }

            // The decoded flag is read now, so a picture decoded just before the end still counts.
            failed(this, "the helper $what, $exit", decoded, said)
        }

        override fun feed(bytes: ByteArray) {
            // Empty chunks are dropped, and nothing is queued after close.
            if (bytes.isNotEmpty() && !closed.get()) pending.offer(bytes)
        }

        override fun preview(on: Boolean) {
            wantPreview = on
        }

        /* Lets the helper finish and exit, and destroys it if it is still running after [END_WAIT_MS]. */
        override fun close() {
            // Only the first close acts; later calls return at once.
            if (!closed.compareAndSet(false, true)) return
            pending.close()
            // close doesn't block. The future completes when the process exits or after
            // END_WAIT_MS, and the process is destroyed only if it is still alive then.
            process.onExit().completeOnTimeout(process, END_WAIT_MS, TimeUnit.MILLISECONDS).thenRun {
                if (process.isAlive) process.destroy()
            }
        }
    }

    companion object {
        private const val FEED_H264 = "feed-h264"
        /**
         * Used both for waiting on an exit code in ended and for the grace period before close
         * destroys the process.
         */
        const val END_WAIT_MS = 1000L

        /** Longest side of a preview picture. */
        const val PREVIEW_MAX = 640

        /** The size a preview is delivered at for a feed that is [width] by [height]: the same ratio, at most [PREVIEW_MAX] on its longest side. */
        fun previewSize(width: Int, height: Int): Pair<Int, Int> {
            // For 1920 by 1080, scale is min(1, 640/1920) = 1/3, giving 640 by 360. For 320 by
            // 240, scale stays 1, so a preview is never enlarged.
            val scale = minOf(1.0, PREVIEW_MAX.toDouble() / maxOf(width, height))
            // Each side is at least 1. A 0 by 0 feed divides by zero to Infinity, so scale becomes
            // 1, and the result is coerced to 1 by 1.
            return (width * scale).roundToInt().coerceAtLeast(1) to (height * scale).roundToInt().coerceAtLeast(1)
        }
    }
}
