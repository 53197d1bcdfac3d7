/*
 * Shows a remote phone screen by decoding its video on the desktop. RemoteVideoSink callbacks and
 * resized all run under one lock. Video that arrives before started is held in EarlyFrames and
 * replayed once a decoder exists. Every body passes through FlvAnnexB, and its output goes to the
 * current decoder, which publishes each picture into frame. decode replaces the decoder, updates
 * decoderMissing, watches the new decoder for a fallback and replays the known parameter sets.
 * stopped tears everything down so that the next started begins fresh.
 */
package now.getlinked.mac.remote.adapters

import androidx.compose.ui.graphics.ImageBitmap

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

import now.getlinked.display.domain.FlvTags
import now.getlinked.mac.screen.ports.DecodeSize
import now.getlinked.mac.screen.ports.DecoderUnavailable
import now.getlinked.mac.screen.ports.VideoDecoder
import now.getlinked.mac.screen.ports.VideoDecoders
import now.getlinked.remote.domain.EarlyFrames
import now.getlinked.remote.ports.RemoteVideoSink

/**
 * A phone's screen shown on the desktop: the remote video stream is decoded locally and each
 * decoded picture is published as [frame].
 */
class MacRemotePicture(
    private val decoders: VideoDecoders,
    private val onNeedKeyframe: () -> Unit,
) : RemoteVideoSink {

    /**
     * Guards showing, size, pixels, decoder, early and flv, which every entry point reads and
     * writes together.
     */
    private val lock = Any()
    private val early = EarlyFrames()
    private val flv = FlvAnnexB { onNeedKeyframe() }
    private var decoder: VideoDecoder? = null
    /**
     * Set by started and cleared by stopped. While false, video only buffers.
     */
    private var showing = false
    /**
     * The stream's size from started. It is null when stopped, and resized then does nothing.
     */
    private var size: Pair<Int, Int>? = null
    // The window's drawable area in pixels, handed to the decoder when it is made.
    private var pixels: Pair<Int, Int>? = null

    private val mutableFrame = MutableStateFlow<ImageBitmap?>(null)
    val frame: StateFlow<ImageBitmap?> = mutableFrame.asStateFlow()

    /** Whether the last attempt to start a decoder found none available. */
    private val mutableMissing = MutableStateFlow(false)
    val decoderMissing: StateFlow<Boolean> = mutableMissing.asStateFlow()

    /**
     * Whether a decoder reported a fallback. Raised at most once until the stream stops;
     * [noticeShown] only lowers it.
     */
    private val mutableNotice = MutableStateFlow(false)
    val decoderNotice: StateFlow<Boolean> = mutableNotice.asStateFlow()
    /**
     * Stays set across decoder remakes, so one stream raises the notice at most once. Only stopped
     * clears it.
     */
    private val noticed = AtomicBoolean(false)
    /**
     * Unconfined runs each watch in whatever thread emits the fallback. SupervisorJob keeps one
     * failed watch from cancelling the others.
     */
    private val watching = CoroutineScope(
        SupervisorJob() + Dispatchers.Unconfined,
    )
    @Volatile private var noticeWatch: Job? = null

    fun noticeShown() {
        mutableNotice.value = false
    }

    override fun started(width: Int, height: Int) {
        synchronized(lock) {
            val held = early.take()
            val was = showing
            showing = true
            // For example, if size was 720 to 1600 and started(1080, 2400) arrives, changed is
            // true and the decoder is remade.
            val changed = size != width to height
            size = width to height
            // The running decoder is kept only while already showing at the same size.
            if (was && !changed && decoder != null) {
                held.frames.forEach(::feed)
                return
            }
            // Start the FLV front end over on a fresh start or when frames were held back.
            if (held.frames.isNotEmpty() || !was) flv.reset()
            decode(width, height)
            // Asks the sender for a keyframe when the held frames are marked partWay.
            if (held.partWay) onNeedKeyframe()
            // Held frames are fed only after decode, so they reach the new decoder rather than the
            // old one or none.
            held.frames.forEach(::feed)
        }
    }

    override fun video(body: ByteArray) {
        synchronized(lock) {
            // Frames that arrive before the start are held until it comes.
            if (!showing) {
                early.add(body)
                return@synchronized
            }
            // An FLV header opens a new stream in-band, so the FLV front end starts over.
            if (FlvTags.isHeader(body)) flv.reset()
            feed(body)
        }
    }

    override fun stopped() {
        synchronized(lock) {
            early.clear()
            showing = false
            size = null
            decoder?.close()
            decoder = null
            noticeWatch?.cancel()
            // The next stream may report a fallback again.
            noticed.set(false)
            mutableNotice.value = false
            flv.reset()
            // Clearing the picture leaves no stale frame shown after the stream ends.
            mutableFrame.value = null
        }
    }

    /**
     * The window's drawable area changed. When [DecodeSize] calls for it, the decoder is remade
     * for the new area and a keyframe is requested.
     */
    fun resized(width: Int, height: Int) {
        synchronized(lock) {
            val was = pixels
            pixels = width to height
            // Without a streamed size or a running decoder, only the new area is recorded, and it
            // is used at the next decode.
            val streamed = size ?: return@synchronized
            if (decoder == null) return@synchronized
            // The previous area may be null when this is the first resize since the decoder was
            // made.
            if (!DecodeSize.remake(streamed.first, streamed.second, was, width to height)) {
                return@synchronized
            }
            decode(streamed.first, streamed.second)
            onNeedKeyframe()
        }
    }

    private fun decode(width: Int, height: Int) {
        // The old decoder is closed before its replacement starts.
        decoder?.close()
        decoder = try {
            decoders.start(width, height, pixels, { mutableFrame.value = it }, onNeedKeyframe)
        } catch (e: DecoderUnavailable) {
            // With no decoder available, feed drops all output, because it calls feed on a null
            // decoder.
            mutableMissing.value = true
            null
        }
        if (decoder != null) mutableMissing.value = false
        // Watch the new decoder for its first fallback.
        noticeWatch?.cancel()
        noticeWatch = decoder?.let { running ->
            watching.launch {
                // Suspends until the decoder reports a non-null fallback. Cancelling noticeWatch
                // in decode or stopped ends the wait.
                running.fallback.first { it != null }
                if (noticed.compareAndSet(false, true)) mutableNotice.value = true
            }
        }
        // Give the new decoder the parameter sets already seen on the stream.
        flv.parameterSets?.let { decoder?.feed(it) }
    }

    /**
     * Each body may yield zero or more units. FlvAnnexB state advances even when no decoder is
     * running.
     */
    private fun feed(body: ByteArray) = flv.feed(body).forEach { decoder?.feed(it) }
}
