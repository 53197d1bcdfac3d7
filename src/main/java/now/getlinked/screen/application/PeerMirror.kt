/*
 * Drives the PC side of a mirrored device screen by holding one watched device and its stage in a
 * single state flow that every incoming-message handler checks before acting. Start requests,
 * access asks and input all go out over the link channel, while screen, access, input-status,
 * raw-video and session events come back through handlers registered once at construction. The
 * wire request is derived from the route, the picture choice and the window's cap, and it is
 * recomputed and resent when any of these changes. Input follows an Enter-then-events protocol
 * that is reset whenever control or the stream is lost.
 */
package now.getlinked.screen.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.time.TimeSource
import now.getlinked.access.domain.AccessAnswer
import now.getlinked.access.domain.AccessMessage
import now.getlinked.access.domain.AccessMessages
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputLines
import now.getlinked.input.domain.InputMessage
import now.getlinked.input.domain.InputMessages
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.input.domain.TouchPhase
import now.getlinked.input.domain.TouchStroke
import now.getlinked.link.application.KeyFrameThrottle
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.linkhealth.application.PictureHealth
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream
import now.getlinked.screen.domain.FrameArrival
import now.getlinked.screen.domain.LivePicture
import now.getlinked.screen.domain.MirrorTyping
import now.getlinked.screen.domain.PeerMirrorInput
import now.getlinked.screen.presenters.PeerMirrorPort
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.screen.domain.PictureRoute
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.screen.domain.ScreenMessages
import now.getlinked.screen.domain.ScreenQuality
import now.getlinked.screen.domain.cappedBy
import now.getlinked.sessionwindow.application.SessionWindows
import now.getlinked.shortcuts.domain.ShortcutKey

/**
 * The PC's side of screen mirroring:
 *  1. we send Start straight away and show that it is waiting on the phone, picked to suit the
 *     route and the pictures setting
 *  2. the video then arrives on its own channel. Started shows the picture, and whether this side
 *     may control it follows the pointer status the device reports
 *  3. closing sends Stop and clears whichever halves we held
 *
 * Losing the device while it is shown keeps the surface as reconnecting when a reconnect is under
 * way, and asks again the moment the session is back. A route change asks again for what the new
 * route suits.
 */
class PeerMirror(
    private val link: LinkChannel,
    private val video: (ByteArray) -> Unit,
    private val started: (width: Int, height: Int) -> Unit = { _, _ -> },
    private val ended: () -> Unit = {},
    private val reconnecting: (Fingerprint) -> Boolean = { false },
    private val route: (Fingerprint) -> LinkRoute? = { null },
    private val relay: (Fingerprint) -> RelayTransport? = { null },
    private val quality: () -> PictureQuality = { PictureQuality() },
    /** The monotonic clock behind the key-frame pacing. */
    private val timeSource: TimeSource = TimeSource.Monotonic,
) : PeerMirrorPort {
    // Null means no device is watched; the fingerprint stays set through Stopped and Blocked, so
    // the handlers keep accepting that device's messages until stop clears it.
    private val _state = MutableStateFlow<Pair<Fingerprint, PeerMirrorState>?>(null)
    override val state: StateFlow<Pair<Fingerprint, PeerMirrorState>?> = _state.asStateFlow()

    /**
     * Whether the device on the other end is actually on the pointer. It flags that itself, and the
     * surface waits on it: a control button drawn while nobody is holding the remote is a dead
     * control. Keeping it per device rather than as one field means a pointer reported by a device
     * that is no longer the one on screen cannot light up the one that is.
     */
    private val pointers = mutableMapOf<Fingerprint, Boolean>()

    /** Whether the device has been sent Enter, so there is input to release. */
    private var entered = false

    /** How input from the window is sent: touch strokes, or pointer and keys passed straight through. */
    private var mode = PeerMirrorInput.Touch

    /** Modifiers the window is holding down, on the device's behalf. */
    private val typing = MirrorTyping()

    // Rewritten from typing.held after every shortcut or typed text, and emptied by stop.
    private val _held = MutableStateFlow<Set<ShortcutKey>>(emptySet())

    /** The sticky keys currently held down on the device, to label the button chip. */
    override val held: StateFlow<Set<ShortcutKey>> = _held.asStateFlow()

    /** The finger stroke on the window. */
    private val stroke = TouchStroke()
    /** What is on the wire last, so the link telling us about itself has something to compare. */
    private var request = ScreenMessage.Start()

    /** The most the window has asked for, which no route is allowed to exceed. */
    private var cap: ScreenMessage.Start? = null

    /** The picture setting picked for this stream, or null to follow the setting. */
    private var choice: PictureChoice? = null

    /** The picture being asked for, or nothing while no device is watched. */
    private val _picture = MutableStateFlow<LivePicture?>(null)
    // Rebuilt by live() whenever the route, choice, cap or fallback setting changes, and set to
    // null by stop.
    val picture: StateFlow<LivePicture?> = _picture.asStateFlow()

    /** The frame rate the video channel delivered. */
    val frames = FrameArrival()

    /** What the link is doing while the picture runs. */
    private val health = PictureHealth(
        HealthStream.Mirror,
        { frames.snapshot()?.framesPerSecond },
        { request.fps },
        { watched()?.let { route(it) }?.let { HealthRoute.of(it) } },
    )

    // Filled once in init and cancelled by close; nothing re-registers afterwards.
    private val registrations: List<LinkRegistration>

    // Every handler below except the input-status one drops messages from any device other than
    // the watched one, so a stopped or replaced stream cannot act on the current view.
    init {
        registrations = listOf(
            /** Tells the video side about a stream starting and ending, off the main thread. */
            link.handleInBackground(ScreenMessages) { peer, message ->
                if (peer.fingerprint != watched()) return@handleInBackground
                // This background handler and the main-thread one below both receive the same
                // Started and Stopped, so the video sink and the UI state are updated separately.
                when (message) {
                    is ScreenMessage.Started -> started(message.width, message.height)
                    is ScreenMessage.Stopped -> streamEnded()
                    else -> Unit
                }
            },
            link.handle(ScreenMessages) { peer, message ->
                if (peer.fingerprint != watched()) return@handle
                // Stopped passes finishStream = false because the background handler above already
                // calls streamEnded for it; ending here too would end health and notify the owner
                // twice.
                when (message) {
                    is ScreenMessage.Started ->
                        show(PeerMirrorState.Showing(message.width, message.height, pointers[peer.fingerprint] == true))
                    is ScreenMessage.Stopped -> end(PeerMirrorState.Stopped(message.reason), finishStream = false)
                    // Waiting only promotes Asking to WaitingThere; it is ignored once the stream
                    // shows, is blocked or has stopped.
                    ScreenMessage.Waiting -> if (_state.value?.second == PeerMirrorState.Asking) show(PeerMirrorState.WaitingThere)
                    is ScreenMessage.Rate -> _picture.value = _picture.value?.copy(rate = message)
                    /** Nothing to do for these here. */
                    is ScreenMessage.Start, ScreenMessage.Stop, ScreenMessage.Offer, is ScreenMessage.Refused -> Unit
                    // While nothing is shown, _picture is null and the Rate update above leaves it
                    // null.
                    ScreenMessage.KeyFrame -> Unit
                }
            },
            /**
             * Access for the mirror feature: a block ends the view, and an answer to our own ask
             * resumes it.
             */
            link.handle(AccessMessages) { peer, message ->
                if (peer.fingerprint != watched()) return@handle
                // Blocked ends the view only when the block decodes and names the mirror feature;
                // blocks for other features pass through.
                when (message) {
                    is AccessMessage.Blocked -> AccessMessages.read(message.block)?.let { (feature, block) ->
                        if (feature == DeviceFeature.Mirror) end(PeerMirrorState.Blocked(block))
                    }
                    is AccessMessage.Answer -> answered(peer.fingerprint, message)
                    is AccessMessage.State, is AccessMessage.Ask, is AccessMessage.Cancel -> Unit
                }
            },
            /** The device reports whether it is on the pointer, and the surface's control follows it. */
            link.handle(InputMessages) { peer, message ->
                if (message !is InputMessage.Status) return@handle
                // Recorded for any device, watched or not, so a pointer reported before Started is
                // already known when Started builds Showing.
                pointers[peer.fingerprint] = message.pointer
                /** Losing the pointer lets go of whatever this side was holding. */
                if (!message.pointer && peer.fingerprint == watched()) letGone()
                // Control is updated only when the state belongs to this device and is Showing, so
                // Asking or Blocked states are left alone.
                val showing = _state.value?.takeIf { (fp, _) -> fp == peer.fingerprint }?.second as? PeerMirrorState.Showing
                if (showing != null) show(showing.copy(control = message.pointer))
            },
            link.handleInBackground(ChannelId.screenVideo) { peer, body ->
                if (peer.fingerprint != watched()) return@handleInBackground
                // Arrival is counted for the frame rate and health before the bytes reach the
                // video sink.
                frames.frame()
                health.frame()
                video(body)
            },
            /**
             * A route change is not an error to survive, it is the same stream on another pipe. The
             * surface stays, the stream keeps its state, and it asks again over the fresh pipe.
             */
            link.observeSessions(object : SessionListener {
                // A reconnecting Showing is asked for again with the current request; a later
                // Started replaces it with a fresh Showing built from the size and the pointer
                // map.
                override fun opened(peer: LinkPeer) {
                    val showing = _state.value?.takeIf { (fp, _) -> fp == peer.fingerprint }?.second
                    when {
                        /** Only a shown stream is asked for again. */
                        showing !is PeerMirrorState.Showing -> Unit
                        showing.reconnecting -> link.send(peer.fingerprint, ScreenMessages, asked())
                        /** A second connection to a machine already being watched changes nothing. */
                        else -> Unit
                    }
                }

                // Two reasons can trigger a resend: the route produces a different request, or the
                // session is fresh while the view is still waiting.
                override fun moved(peer: LinkPeer, move: SessionMove) {
                    if (watched() != peer.fingerprint) return
                    var ask = false
                    /**
                     * What the new pipe needs is worked out from the route, every time it changes,
                     * rather than being remembered from whatever it happened to be at the start.
                     */
                    if (move.route != LinkRoute.Unknown) {
                        // Built from the move's own route and relay, so the request matches the
                        // pipe just reported.
                        val next = requestOver(move.route, move.relay)
                        if (next != request) {
                            request = next
                            // Passing over makes live() describe the new route and relay rather
                            // than looking them up again.
                            _picture.value = live(peer.fingerprint, over = move.route, overRelay = move.relay)
                            ask = true
                        }
                    }
                    val current = _state.value?.second
                    val waiting = current == PeerMirrorState.Asking || current == PeerMirrorState.WaitingThere
                    val open = current is PeerMirrorState.Showing
                    // For example, Asking with an unchanged request but a fresh session gives ask
                    // = true. Stopped or Blocked with a changed request gives ask = false. Showing
                    // keeps whatever the request comparison decided.
                    if (waiting) ask = ask || move.fresh else if (!open) ask = false
                    if (ask) link.send(peer.fingerprint, ScreenMessages, asked())
                }

                override fun closed(peer: LinkPeer, reason: String) {
                    // Removed for every closing device before the watched check, so a stale
                    // pointer flag cannot survive into a later session.
                    pointers.remove(peer.fingerprint)
                    if (watched() != peer.fingerprint) return
                    val showing = _state.value?.second as? PeerMirrorState.Showing
                    // Only a shown stream with a reconnect under way is kept; control is dropped
                    // and input released until the device reports its pointer again.
                    if (showing != null && reconnecting(peer.fingerprint)) {
                        letGone()
                        show(showing.copy(control = false, reconnecting = true))
                    } else {
                        // Asking, waiting, blocked or not reconnecting all end as disconnected,
                        // which also ends health and tells the owner.
                        end(PeerMirrorState.Stopped("disconnected"))
                    }
                }
            }),
        )
    }

    // Reset by start, so each new stream may ask for a key frame at once; keyFrame() consults it
    // on every call.
    private val keyFrames = KeyFrameThrottle(timeSource)

    // Every guard in this class goes through this, so clearing _state in stop cuts off all
    // handlers and input at once.
    private fun watched(): Fingerprint? = _state.value?.first

    /** The stream is over: health stops and the owner hears of it. */
    private fun streamEnded() { health.end(); ended() }

    // Returns whether the Start message was written; on failure the view is left as
    // Stopped("disconnected") for this device.
    override fun start(peer: Fingerprint): Boolean = start(peer, null)

    fun start(peer: Fingerprint, cap: ScreenMessage.Start? = null): Boolean {
        /** Opening a second device mid-session must end the first one's dialog, not stack a window. */
        if (watched() != null && watched() != peer) stop()
        // Cap and choice are set before requestFor runs, because requestOver reads both of them.
        this.cap = cap
        choice = null
        /** A new stream may ask for a key frame at once. */
        keyFrames.reset()
        // Computed before live(), since LivePicture carries the request.
        request = requestFor(peer)
        _picture.value = live(peer)
        /** Shown as asking until the device answers. */
        _state.value = peer to PeerMirrorState.Asking
        /** Nothing from an earlier stream stays entered. */
        letGone()
        // asked() may shrink the request for a small window, while request itself keeps the full
        // size for later comparisons.
        return if (link.send(peer, ScreenMessages, asked())) true else {
            _state.value = peer to PeerMirrorState.Stopped("disconnected")
            false
        }
    }

    /** Asks the device for a key frame while the picture shows, no more often than the throttle allows. */
    fun keyFrame(): Boolean {
        // Returns false with nothing watched, outside Showing, when the throttle refuses, or when
        // the send fails.
        val fingerprint = watched() ?: return false
        if (_state.value?.second !is PeerMirrorState.Showing) return false
        if (!keyFrames.ask()) return false
        return link.send(fingerprint, ScreenMessages, ScreenMessage.KeyFrame)
    }

    /** The request as it goes on the wire, made smaller while the window is small. */
    private fun asked(): ScreenMessage.Start = if (small) SessionWindows.smaller(request) else request

    /** Whether the window is shown small, so a smaller picture is asked for. */
    private var small = false

    // A repeated value does nothing, and while not Showing the flag is only stored for the next
    // asked().
    fun small(on: Boolean) {
        if (small == on) return
        small = on
        /** Only a picture already showing is asked for again. */
        val fingerprint = watched() ?: return
        // request itself is unchanged, so moved() still compares against the unshrunk value.
        if (_state.value?.second is PeerMirrorState.Showing) {
            link.send(fingerprint, ScreenMessages, asked())
        }
    }

    /** What this device is to be asked for, from the best route it is known over and the setting. */
    fun requestFor(peer: Fingerprint): ScreenMessage.Start =
        requestOver(route(peer), relay(peer))

    /** What a route asks for under the setting that applies to it, never more than the window's cap. */
    private fun requestOver(route: LinkRoute?, relay: RelayTransport?): ScreenMessage.Start =
        ScreenQuality.forRoute(route, choiceFor(route), relay).cappedBy(cap)

    /** The setting for the route at hand, so a change of route brings the to-suit value back. */
    private fun choiceFor(route: LinkRoute?): PictureChoice =
        choice ?: quality().choiceFor(PictureRoute.of(route))

    // The relay is taken from the same source as the route: when over is given, overRelay is used
    // even if null, so the two never mix lookups.
    private fun live(peer: Fingerprint, over: LinkRoute? = null, overRelay: RelayTransport? = null): LivePicture {
        val route = over ?: this.route(peer)
        val pipe = if (over != null) overRelay else this.relay(peer)
        val choice = choiceFor(route)
        /** What "to suit" means on this route, shown even when a choice overrides it. */
        val suited = quality().choiceFor(PictureRoute.of(route))
        val asking = ScreenQuality.forRoute(route, pipe).cappedBy(cap)
        /** The last rate only stands for the stream of the device it timed. */
        val rate = _picture.value?.rate?.takeIf { watched() == peer }
        // Rate is kept only when the device is already watched, so restarting the same device
        // keeps its last rate while a new device starts without one.
        return LivePicture(route, choice, suited, asking, request, rate)
    }

    /** Picks a picture setting for this stream, or null to follow the setting. */
    fun choose(choice: PictureChoice?) {
        // The choice lasts until the next start or stop clears it.
        val fingerprint = watched() ?: return
        this.choice = choice
        // Recomputed from the current route lookup; it is resent only if the stream is Showing, so
        // a Start already sent while Asking keeps the old request.
        request = requestFor(fingerprint)
        _picture.value = live(fingerprint)
        if (_state.value?.second is PeerMirrorState.Showing) {
            link.send(fingerprint, ScreenMessages, asked())
        }
    }

    /** Recompute the description when the fallback setting changes, without asking the phone anything. */
    fun settingChanged() {
        // request is left as it was; the phone gets the new setting only at the next route change,
        // choice or start.
        val fingerprint = watched() ?: return
        _picture.value = live(fingerprint)
    }

    /** The id of the access ask still waiting on an answer. */
    private var asked: Int? = null

    // Ids start at 1 and only grow, so an answer to an older, cancelled ask never matches asked.
    private var lastAsk = 0

    // Possible only from a Blocked state whose block is askable; returns whether the ask was sent.
    override fun ask(): Boolean {
        val fingerprint = watched() ?: return false
        val blocked = _state.value?.second as? PeerMirrorState.Blocked ?: return false
        if (!blocked.block.askable) return false
        val id = ++lastAsk
        // asked is recorded only after a successful send, so a failed send leaves the state
        // Blocked.
        if (!link.send(fingerprint, AccessMessages, AccessMessages.ask(id, DeviceFeature.Mirror))) return false
        asked = id
        show(PeerMirrorState.AskingOwner)
        return true
    }

    // Runs only for the watched device, because the access handler filters first.
    private fun answered(peer: Fingerprint, answer: AccessMessage.Answer) {
        val id = answer.id
        // A mismatched id or feature is ignored and leaves the pending ask in place.
        if (id != asked || DeviceFeature.fromWire(answer.feature) != DeviceFeature.Mirror) return
        asked = null
        // start(peer) sees the same device already watched, so it does not stop first; it passes
        // the current cap, so the restarted stream keeps it.
        when (AccessMessages.answerOf(answer.answer)) {
            /** Allowed, so the stream is asked for again. */
            AccessAnswer.Once, AccessAnswer.Always -> start(peer, cap)
            AccessAnswer.Declined -> show(PeerMirrorState.Blocked(FeatureBlock.NeedsApproval))
        }
    }

    /** A reconnect that found nobody coming back: a device no longer connected ends the view. */
    fun reconnectEnded(peer: Fingerprint) {
        // Only a reconnecting Showing for this device is ended, and only once the link lists no
        // connected session with its fingerprint.
        val showing = _state.value?.takeIf { (fp, _) -> fp == peer }?.second as? PeerMirrorState.Showing
        if (showing?.reconnecting == true && link.connected.value.none { it.fingerprint == peer }) {
            end(PeerMirrorState.Stopped("disconnected"))
        }
    }

    /** The user ended it; tell the phone. */
    override fun stop() {
        // The order matters: the pending ask is cancelled, input released and Stop sent while
        // watched() still resolves, and only then is local state cleared.
        val fingerprint = watched() ?: return
        /** A leftover ask answered later with nothing watched would open a stream nobody asked for. */
        asked?.let { link.send(fingerprint, AccessMessages, AccessMessage.Cancel(it)) }
        asked = null
        /** Input is let go before the stream stops. */
        if (entered) link.send(fingerprint, InputMessages, InputMessage.Release)
        link.send(fingerprint, ScreenMessages, ScreenMessage.Stop)
        letGone()
        typing.reset()
        _held.value = emptySet()
        mode = PeerMirrorInput.Touch
        // From here watched() is null, so late messages from this device are dropped by every
        // handler.
        _state.value = null
        _picture.value = null
        choice = null
        cap = null
        // Called here even when the device already reported Stopped, so the owner can hear of the
        // end twice.
        streamEnded()
    }

    /** A gesture on the window, sent only while touch is the input mode. */
    override fun touch(phase: TouchPhase, x: Float, y: Float) {
        // Up and Move still go through the stroke after control is lost, but send() writes nothing
        // without control.
        if (mode != PeerMirrorInput.Touch) return
        /** A new stroke starts only while the device is under control; one already running may finish. */
        if (phase == TouchPhase.Down && !controlled) return
        // The stroke may produce no events for this phase, in which case nothing is sent.
        val events = stroke.next(phase, x, y)
        if (events.isEmpty()) return
        /** Down is what crosses the edge and says where. */
        send(y = if (phase == TouchPhase.Down) y else null, events)
    }

    /** Switches the input mode, releasing whatever the device held for the old one. */
    override fun input(mode: PeerMirrorInput) {
        // Release is sent only if Enter was, and letGone clears entered, so the next input makes a
        // fresh Enter in the new mode.
        if (mode == this.mode) return
        val fingerprint = watched()
        if (fingerprint != null && entered) link.send(fingerprint, InputMessages, InputMessage.Release)
        letGone()
        this.mode = mode
    }

    /** Hardware pointer and key input, passed straight through outside touch mode. */
    override fun pointer(events: List<InputEvent>) {
        // In touch mode these events are ignored; touch() covers that mode.
        if (mode != PeerMirrorInput.Touch && events.isNotEmpty()) send(null, events)
    }

    /** A shortcut chip. Sticky, so the held state is kept here. */
    override fun shortcut(key: ShortcutKey) {
        // Held keys are published even when the shortcut produces no events to send.
        val events = typing.shortcut(key)
        _held.value = typing.held
        if (events.isNotEmpty()) send(null, events)
    }

    /** Text typed into the window, sent as key presses. */
    override fun type(text: String) {
        val events = typing.typed(text)
        _held.value = typing.held
        if (events.isNotEmpty()) send(null, events)
    }

    /** Android key codes: Escape (111) for back, Meta+H (36) for home, Meta+R (46) for recents. */
    override fun back() { send(null, press(111, 0)) }
    override fun home() { send(null, press(36, 0x10000)) }
    override fun recents() { send(null, press(46, 0x10000)) }

    /** Call on teardown. */
    fun close() {
        // stop returns early when nothing is watched, and the registrations are cancelled either
        // way.
        stop()
        registrations.forEach { it.cancel() }
    }

    /** Whether the device on the other end is on its pointer right now. */
    private val controlled: Boolean
        get() = (_state.value?.second as? PeerMirrorState.Showing)?.control == true

    // Example: the first passive event sends Enter at y 0.5, then Place(0.5, 0.5), then the
    // events. A touch Down at y 0.3 sends Enter at 0.3 again even when already entered, and a Move
    // (y null) sends only its events.
    private fun send(y: Float?, events: List<InputEvent>) {
        val fingerprint = watched() ?: return
        /** Nothing is written before there is a pointer at the far end. */
        if (!controlled) return
        // Passive means pointer and keys passed straight through rather than touch strokes.
        val passive = mode != PeerMirrorInput.Touch
        val fresh = !entered
        /** Enter first on a fresh start, and again at each touch-down to place it. */
        val crossing = fresh || (!passive && y != null)
        if (crossing) {
            /** From an edge nobody drew, so the cursor has somewhere to reappear. */
            val edge = InputMessages.Crossing(ScreenEdge.Left, if (passive) 0.5f else y ?: 0.5f, true, !passive)
            // A failed Enter sends nothing further and leaves entered false, so the next call
            // tries Enter again.
            if (!link.send(fingerprint, InputMessages, InputMessage.Enter(edge))) return
            entered = true
            /** A fresh entry outside touch mode seats the cursor in the middle. */
            if (passive && fresh) link.send(fingerprint, ChannelId.input, InputLines.encode(listOf(InputEvent.Place(0.5f, 0.5f))))
        }
        // Events are always written after any Enter, on the separate input channel.
        link.send(fingerprint, ChannelId.input, InputLines.encode(events))
    }

    // Only local input state is reset here; callers that need the device released send Release
    // themselves first.
    private fun letGone() {
        entered = false
        stroke.reset()
    }

    // Does nothing when no device is watched, so a late handler cannot recreate state after stop.
    private fun show(state: PeerMirrorState) {
        val fingerprint = watched() ?: return
        _state.value = fingerprint to state
    }

    // Input is let go before the state changes; finishStream also ends health and tells the owner.
    private fun end(state: PeerMirrorState, finishStream: Boolean = true) {
        letGone()
        show(state)
        if (finishStream) streamEnded()
    }

    // The key helper is shared by back, home and recents, each sending one down and one up event
    // with the same meta value.
    companion object {
        /** One tap of a key, down and back up. */
        private fun press(keyCode: Int, meta: Int): List<InputEvent> =
            listOf(
                InputEvent.Key(true, keyCode, meta),
                InputEvent.Key(false, keyCode, meta),
            )
    }
}
