/*
 * Routes each phone's mirror stream into its own window and turns the window's UI events into
 * input sent back to the phone. The sink callbacks run in order per peer: open adds a Window,
 * waiting and started set its state and start a decoder, video feeds units, and stopped either
 * keeps or removes the window. Units that arrive before a decoder runs are held in early, and the
 * newest parameter sets are kept in parameterSets. Both are replayed when decode starts, under
 * feedLock, so that video and decode never interleave. Input reaches the phone only while control
 * is on, and only after the window has entered the peer from its left edge.
 */
package now.getlinked.mac.screen.presenters

import androidx.compose.ui.graphics.ImageBitmap
import java.util.concurrent.ConcurrentHashMap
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
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputMessages
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.input.domain.TouchPhase
import now.getlinked.input.domain.TouchStroke
import now.getlinked.input.ports.InputTarget
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.mac.screen.ports.DecodeSize
import now.getlinked.mac.screen.ports.DecoderUnavailable
import now.getlinked.mac.screen.ports.H264Units
import now.getlinked.mac.screen.ports.VideoDecoder
import now.getlinked.mac.screen.ports.VideoDecoders
import now.getlinked.screen.ports.DeviceScreenSink
import now.getlinked.screen.ui.MirrorEvent
import now.getlinked.screen.ui.MirrorUiState
import now.getlinked.telemetry.application.Telemetry

/** The mirror windows open on the Mac at any moment (several may be open at once), plus the decoder behind each
 *  and, where the peer has granted it, the input that flows back to it. Also decides whether a
 *  connected phone's mirror shows in its own window, or comes to you inside the peer's window.
 *
 *  @param decoders makes a window's decoder once the phone says how big its picture is. */
public class MirrorWindows(
    private val decoders: VideoDecoders,
    /** Where a window's input goes when you touch it - `null` when no transport is wired. */
    private val input: InputTarget? = null,
    /** Fires whenever a phone's readiness for remote input may have changed. */
    inputChanged: StateFlow<*>? = null,
    scope: CoroutineScope? = null,
    private val nameOf: (LinkPeer) -> String = { it.name },
) : DeviceScreenSink {
    // Each open and remove replaces the whole list, and open allows at most one window per
    // fingerprint.
    private val mutableWindows: MutableStateFlow<List<Window>> = MutableStateFlow(emptyList())
    /** The open mirror windows - the shell shows each as its own surface. */
    public val windows: StateFlow<List<Window>> = mutableWindows.asStateFlow()

    /** Invoked when you close a mirror window. */
    public var onClosed: (Fingerprint) -> Unit = {}

    /** Invoked when a window's decoder asks for a key frame. */
    public var onKeyFrameNeeded: (Fingerprint) -> Unit = {}

    // The running decoder for each peer. While an entry is present, video feeds units straight to
    // it instead of holding them.
    private val decoding = ConcurrentHashMap<Fingerprint, VideoDecoder>()

    /** Each mirror's latest parameter sets, fed first to a decoder that starts after they went by. */
    private val parameterSets = ConcurrentHashMap<Fingerprint, ByteArray>()

    /** Units that arrived before the mirror's decoder was running, per mirror. */
    private val early = LinkedHashMap<Fingerprint, EarlyPicture>()

    // Guards early and the check-then-feed in video against the replay in decode.
    private val feedLock = Any()

    // SupervisorJob keeps one failed watcher from cancelling the others. Unconfined runs each
    // watcher on the caller's thread until it first suspends.
    private val watching: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    // Without both the flow and a scope, control is refreshed only in open and started.
    init {
        // Re-check every window's control availability whenever input readiness changes.
        if (inputChanged != null && scope != null) inputChanged.onEach { refreshControl() }.launchIn(scope)
    }

    /** The peers whose mirrors come to you inside their windows, not on the Mac's screen. */
    private val inline: MutableSet<Fingerprint> = mutableSetOf()

    /** A mirror window, its decoded frame, and its own input/control state. */
    public class Window internal constructor(
        public val fingerprint: Fingerprint,
        public val name: String,
        public val title: String = name,
        /** This mirror opens in the peer's own window pane, not a window of its own on the Mac's screen. */
        public val inline: Boolean = false,
    ) {
        // Set by waiting and cleared by a successful start or an inline failure.
        internal val mutableWaiting = MutableStateFlow(false)
        public val waiting: StateFlow<Boolean> = mutableWaiting.asStateFlow()

        // Set only when an inline window stops as failed, and cleared by the next successful
        // start.
        internal val mutableFailed = MutableStateFlow(false)
        public val failed: StateFlow<Boolean> = mutableFailed.asStateFlow()

        // Written from the decoder's picture callback, and cleared to null when an inline window
        // fails.
        internal val mutableFrame = MutableStateFlow<ImageBitmap?>(null)
        public val frame: StateFlow<ImageBitmap?> = mutableFrame.asStateFlow()

        /** The stream's size, in pixels, as the phone announced it. */
        internal val mutableStreamSize = MutableStateFlow<Pair<Int, Int>?>(null)
        /** The pixel size last asked for by a resize - handed to each decoder that starts. */
        @Volatile internal var pixels: Pair<Int, Int>? = null
        public val streamSize: StateFlow<Pair<Int, Int>?> = mutableStreamSize.asStateFlow()

        // Starts unavailable and off; refreshControl then sets availability from the input target.
        internal val mutableState = MutableStateFlow(MirrorUiState(title, controlAvailable = false, controlOn = false))
        public val state: StateFlow<MirrorUiState> = mutableState.asStateFlow()
        // True once network.enter has succeeded for this window, and false again after letGone.
        internal var entered = false

        /** The notice is shown once per window - a second fall-back stays quiet. */
        internal val noticed = AtomicBoolean(false)

        /** The collector showing the notice when the decoder falls back - cancelled when a new
         *  decoder is watched or the window goes. */
        @Volatile internal var noticeWatch: Job? = null

        /** The touch gesture in progress - see [TouchStroke]. Reset in [letGone]. */
        internal val stroke = TouchStroke()

        /** Forget having entered the peer and the gesture in progress, so the next input enters fresh. */
        internal fun letGone() {
            entered = false
            stroke.reset()
        }
    }

    /** Marks [peer]'s mirror to open inside the peer's own window. */
    public fun openInline(peer: Fingerprint) {
        // The flag is read only by open and dropped by remove, so it applies to the next window
        // opened for this peer.
        inline.add(peer)
    }

    /** Opens a mirror for the phone whose screen will come up. */
    override fun open(peer: LinkPeer) {
        // A second open for a peer whose window is already open changes nothing.
        if (mutableWindows.value.any { it.fingerprint == peer.fingerprint }) return
        val window = Window(
            fingerprint = peer.fingerprint,
            name = peer.name,
            title = nameOf(peer),
            inline = peer.fingerprint in inline,
        )
        mutableWindows.update { windows -> windows + window }
        // Control availability is set as soon as the window appears.
        refreshControl(window)
    }

    /** Start decoding for [peer] now that its stream size is known. */
    override fun started(peer: Fingerprint, width: Int, height: Int) {
        // If no window is open for the peer, this call is ignored and any held units stay in
        // early.
        val window = findWindow(peer) ?: return
        // Closes the previous decoder so a restart never leaves two running for one peer.
        decoding.remove(peer)?.close()
        window.mutableStreamSize.value = width to height
        if (!decode(window, width, height)) {
            // awaitingReconnect is cleared even on failure; the waiting and failed flags are left
            // untouched.
            window.mutableState.update { it.copy(reconnecting = false, decoderMissing = true) }
            return
        }
        window.mutableState.update { it.copy(reconnecting = false, decoderMissing = false) }
        window.mutableWaiting.value = false
        window.mutableFailed.value = false
        refreshControl(window)
    }

    /** The mirror is waiting for its picture. */
    override fun waiting(peer: Fingerprint) {
        findWindow(peer)?.mutableWaiting?.value = true
    }

    /** Starts [window]'s decoder and feeds it what came before it - gating and stashing under one lock,
     *  so no unit slips between the two. Returns false when no decoder is available. */
    private fun decode(window: Window, width: Int, height: Int): Boolean {
        val peer = window.fingerprint
        // window.pixels is null until the first resize. onKeyFrameNeeded is read when the decoder
        // calls it, so a later reassignment takes effect.
        val decoder = try {
            decoders.start(
                width,
                height,
                window.pixels,
                { picture -> window.mutableFrame.value = picture },
                { onKeyFrameNeeded(peer) },
            )
        } catch (unavailable: DecoderUnavailable) {
            // Only DecoderUnavailable is turned into false; any other exception reaches the
            // caller.
            return false
        }
        watchFallback(window, decoder)
        synchronized(feedLock) {
            // With nothing held, only the retained parameter sets, if any, are fed.
            val held = early.remove(peer)?.messages.orEmpty()
            // The parameter sets must be the first unit the decoder sees: unless the held units start
            // with them, the retained ones head the queue.
            if (held.firstOrNull()?.let { H264Units.isParameterSets(it) } != true) {
                // For example, held [slice, slice] feeds the retained sets first, while held
                // [sets, frame] skips them.
                parameterSets[peer]?.let(decoder::feed)
            }
            held.forEach(decoder::feed)
            // The decoder is published inside the lock. A unit that arrives earlier is stashed and
            // replayed above, and one that arrives later is fed directly, so none is lost or
            // reordered.
            decoding[peer] = decoder
        }
        return true
    }

    /** Shows the decoder notice, once per window, when [decoder] falls back. */
    private fun watchFallback(window: Window, decoder: VideoDecoder) {
        // Stops a replaced decoder's watcher from raising the notice later.
        window.noticeWatch?.cancel()
        window.noticeWatch = watching.launch {
            // Suspends until fallback is first non-null; if that never happens, the watcher waits
            // until it is cancelled.
            decoder.fallback.first { it != null }
            // noticed is never reset, so one window shows the notice at most once, across all its
            // decoders.
            if (window.noticed.compareAndSet(false, true)) {
                window.mutableState.update { s -> s.copy(decoderNotice = true) }
            }
        }
    }

    /**
     * Adopt [peer]'s new pixel size mid-run: a decoder that can resize in place does; otherwise it is
     * re-made from the stream size when [DecodeSize.remake] says the change calls for it.
     */
    public fun resized(peer: Fingerprint, width: Int, height: Int) {
        val window = findWindow(peer) ?: return
        val previous = window.pixels
        // The size is stored even when nothing runs yet, so the next decoder starts at it.
        window.pixels = width to height
        // Returns before started has given a stream size.
        val (streamWidth, streamHeight) = window.mutableStreamSize.value ?: return
        val decoder = decoding[peer] ?: return
        // When the decoder resizes in place, nothing more is needed.
        if (decoder.resize(width to height)) return
        if (!DecodeSize.remake(streamWidth, streamHeight, previous, width to height)) return
        decoding.remove(peer)?.close()
        // The result is ignored: if no decoder is available, the window keeps none and its state
        // is not updated.
        decode(window, streamWidth, streamHeight)
    }

    /** A frame unit for [peer]'s running decoder, or - until one is running - held for it. */
    override fun video(peer: Fingerprint, bytes: ByteArray) {
        val kind = H264Units.kind(bytes)
        synchronized(feedLock) {
            // The sets are kept even while a decoder runs, so a later restart replays the newest
            // ones.
            if (kind == H264Units.Kind.Parameters) parameterSets[peer] = bytes
            // Returning here also releases the lock.
            decoding[peer]?.let { it.feed(bytes); return }
            early.getOrPut(peer) { EarlyPicture() }.add(bytes, kind)
        }
    }

    /**
     * Turn a mirror stop into what the window shows:
     * *failed* keeps an inline window up, marked failed; *disconnected* keeps the window, awaiting
     * reconnect; anything else closes the window.
     */
    override fun stopped(peer: Fingerprint, reason: String?) {
        val window = findWindow(peer)
        // An inline failure keeps the window, parameter sets, held units and the entered flag;
        // only the decoder and frame go.
        if (window != null && window.inline && reason == "failed") {
            decoding.remove(peer)?.close()
            window.mutableFrame.value = null
            window.mutableWaiting.value = false
            window.mutableFailed.value = true
            return
        }
        // Applies to inline and non-inline windows alike. Buffered stream data is dropped so a
        // reconnect starts from new parameter sets.
        if (window != null && reason == "disconnected") {
            decoding.remove(peer)?.close()
            parameterSets.remove(peer)
            synchronized(feedLock) { early.remove(peer) }
            // Resets entered without calling input.release.
            window.letGone()
            window.mutableState.update { it.copy(reconnecting = true) }
            return
        }
        // Covers a null reason, a failure of a non-inline window, and an unknown peer; remove
        // still clears that peer's maps.
        remove(peer)
    }

    /**
     * The person did something in [peer]'s mirror window: stop it, dismiss the notice, toggle control,
     * or - while control is on - act on the phone.
     */
    public fun onEvent(peer: Fingerprint, event: MirrorEvent) {
        // Every touch except Down is skipped, so a drag is logged once; logging happens even when
        // no window matches.
        if (event !is MirrorEvent.Touch || event.phase == TouchPhase.Down) Telemetry.action(event)
        val window = findWindow(peer) ?: return
        // Unlike a stop from the phone, this path also notifies onClosed.
        if (event == MirrorEvent.Stop) return close(peer)
        // The notice has been shown; clear it.
        if (event == MirrorEvent.DecoderNoticeShown) {
            window.mutableState.update { it.copy(decoderNotice = false) }
            return
        }
        // Control can only be on while it is available.
        if (event is MirrorEvent.ControlChanged) {
            // For example, on=true while controlAvailable is false leaves controlOn false, and
            // letGo runs.
            window.mutableState.update { it.copy(controlOn = event.on && it.controlAvailable) }
            if (!window.state.value.controlOn) letGo(window)
            return
        }
        // Every action below acts on the phone, so it needs control.
        if (!window.state.value.controlOn) return
        // With no transport, actions are dropped silently.
        val network = input ?: return
        val outbound = when (event) {
            // Each button becomes a down and up pair; the codes and meta values pass through
            // unchanged.
            MirrorEvent.Back -> press(111, 0)
            MirrorEvent.Home -> press(36, 65536)
            MirrorEvent.Recents -> press(46, 65536)
            is MirrorEvent.Key -> listOf(InputEvent.Key(event.down, event.code, event.meta, event.text))
            is MirrorEvent.Touch -> {
                // The stroke may turn one touch into zero or more frames. With zero, nothing is
                // sent and nothing is entered.
                val frames = window.stroke.next(event.phase, event.x, event.y)
                if (frames.isEmpty()) return
                frames
            }
            // These events carry nothing to send from here.
            MirrorEvent.Rotate,
            MirrorEvent.Screenshot,
            MirrorEvent.Stop,
            MirrorEvent.OpenPicture,
            MirrorEvent.DecoderNoticeShown,
            is MirrorEvent.ControlChanged,
            -> return
        }
        val starts = event is MirrorEvent.Touch && event.phase == TouchPhase.Down
        // Entry happens on the first action and again at every touch Down, so each gesture
        // re-enters at its own height.
        if (!window.entered || starts) {
            // Enter from the left edge, at the touch's height or mid-height otherwise.
            val y = (event as? MirrorEvent.Touch)?.y ?: 0.5f
            // If entry is refused, this event's output is dropped and entered stays false, so the
            // next action retries.
            if (!network.enter(peer.value, InputMessages.Crossing(ScreenEdge.Left, y, true))) return
            window.entered = true
        }
        network.send(peer.value, outbound)
    }

    /** Close a mirror window - you stopped the mirror. */
    public fun close(peer: Fingerprint) {
        // The close is reported after the window and its data are gone.
        remove(peer)
        onClosed(peer)
    }

    private fun findWindow(peer: Fingerprint): Window? =
        mutableWindows.value.firstOrNull { it.fingerprint == peer }

    // -- Input control -----------------------------------------------------

    // Re-evaluates control for every open window.
    private fun refreshControl() {
        mutableWindows.value.forEach(::refreshControl)
    }

    private fun refreshControl(window: Window) {
        // No input target means control is unavailable.
        val available = input?.ready(window.fingerprint.value) ?: false
        // Availability can only switch control off here, never on.
        window.mutableState.update { it.copy(controlAvailable = available, controlOn = it.controlOn && available) }
        // Resets the gesture and entry without calling input.release, unlike letGo.
        if (!available) window.letGone()
    }

    /** Leave the peer's input if this window entered it. */
    private fun letGo(window: Window) {
        // A window that never entered the peer has nothing to release.
        if (!window.entered) return
        window.letGone()
        input?.release(window.fingerprint.value)
    }

    private fun remove(peer: Fingerprint) {
        // A later open for this peer is not inline unless openInline is called again.
        inline -= peer
        parameterSets.remove(peer)
        decoding.remove(peer)?.close()
        // Taken under the lock so it cannot race the getOrPut in video.
        synchronized(feedLock) { early.remove(peer) }
        findWindow(peer)?.noticeWatch?.cancel()
        // Runs before the window leaves the list, because findWindow can only find it while it is
        // still there.
        findWindow(peer)?.let(::letGo)
        mutableWindows.update { windows -> windows.filterNot { it.fingerprint == peer } }
    }

    // Holds the down-and-up key press helper used by the Back, Home and Recents buttons.
    private companion object {
        /** Press and let go of one key - a released press leaves nothing held down on the peer. */
        fun press(code: Int, meta: Int): List<InputEvent> = listOf(
            InputEvent.Key(true, code, meta),
            InputEvent.Key(false, code, meta),
        )
    }
}
