/*
 * Drives the viewer end of a remote-screen session over a LinkChannel. open optionally reaches the
 * peer for a LinkLease, then asks for displays, and the peer's replies move a single State flow
 * through Connecting, Pin, Choosing and Showing to Stopped. stop returns it to Idle. Messages come
 * in through received, video and audio through background handlers, and session open, close and
 * move callbacks drive reconnection. choose builds each Start request from the route's
 * LivePicture. Every deadline uses the injected clock and depends on tick being called regularly:
 * background grace, the reconnect window, silence from the Mac, and the probe and keep-alive
 * cadence.
 */
package now.getlinked.remote.application

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.access.domain.MacPermission
import now.getlinked.features.application.FeatureWatch
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputLines
import now.getlinked.input.domain.RelativePointer
import now.getlinked.link.application.KeyFrameThrottle
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.Reach
import now.getlinked.link.domain.reachedOrNull
import now.getlinked.link.domain.RoutePriority
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.linkhealth.application.PictureHealth
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream
import now.getlinked.remote.domain.BackgroundGrace
import now.getlinked.remote.domain.PointerShape
import now.getlinked.remote.domain.RemoteDisplay
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remote.domain.RemoteMessages
import now.getlinked.remote.ports.RemoteAudioSink
import now.getlinked.remote.ports.RemoteVideoSink
import now.getlinked.screen.domain.FrameArrival
import now.getlinked.screen.domain.FrameDelay
import now.getlinked.screen.domain.LivePicture
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.screen.domain.PictureRoute
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.screen.domain.ScreenQuality
import now.getlinked.sessionwindow.application.SessionWindows

/**
 * Viewer side of the remote screen: reaches a Mac, asks for its displays, shows one of them and
 * forwards pointer input.
 *
 * States advance on the Mac's messages and frames, and on the deadlines [tick] checks.
 */
class DeviceRemoteClient(
    private val link: LinkChannel,
    private val video: RemoteVideoSink,
    private val audio: RemoteAudioSink? = null,
    private val screen: () -> Pair<Int, Int>,
    private val log: (String) -> Unit = {},
    backgroundGraceMs: () -> Long = { 300_000L },
    private val route: (Fingerprint) -> LinkRoute = { LinkRoute.Unknown },
    private val quality: () -> PictureQuality = { PictureQuality() },
    private val reach: (suspend (Fingerprint) -> Reach<LinkLease>)? = null,
    private val scope: CoroutineScope? = null,
    private val ready: FeatureWatch,
    private val clock: () -> Long,
) {
    // Every state but Idle carries the Mac's fingerprint, which macOf extracts. Most handlers
    // compare it with the sender and drop messages from any other peer.
    sealed interface State {
        data object Idle : State
        /**
         * Set by open and after an accepted PIN. It ends when a display list, a PIN ask or a stop
         * arrives.
         */
        data class Connecting(val mac: Fingerprint) : State
        /**
         * Set when a list arrives. listed calls choose at once, so this lasts only until started
         * turns it into Showing.
         */
        data class Choosing(
            val mac: Fingerprint,
            val displays: List<RemoteDisplay>,
        ) : State
        /**
         * The Mac asked for a PIN instead of a screen list.
         *
         * [triesLeft] and [nextWaitMs] come from the last wrong answer, if any; [lockedUntil]
         * is the clock instant until which no attempt is sent.
         */
        data class Pin(
            val mac: Fingerprint,
            val triesLeft: Int? = null,
            val nextWaitMs: Long? = null,
            val lockedUntil: Long? = null,
            val checking: Boolean = false,
            val wrong: Int = 0,
        ) : State
        /**
         * [width]/[height] are the stream's own size, as the Mac reported it in `started`.
         */
        data class Showing(
            val mac: Fingerprint,
            val display: RemoteDisplay,
            val width: Int,
            val height: Int,
            val locked: Boolean = false,
            val sound: Boolean = false,
            val reconnecting: Boolean = false,
        ) : State
        /**
         * Kept until open or stop. pinAsked, the closed callback and the reach coroutine all leave
         * it alone. permission is parsed from the stop message's wire value.
         */
        data class Stopped(
            val mac: Fingerprint,
            val reason: String,
            val permission: MacPermission? = null,
        ) : State
    }

    // The one record of the session. It is written through current, except for videoHeard's
    // compareAndSet that clears reconnecting.
    private val mutableState = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = mutableState.asStateFlow()

    private var current: State
        get() = mutableState.value
        set(value) {
            mutableState.value = value
            // Cursor, shapes and bitrate belong to a showing stream; they are cleared once it ends.
            if (value !is State.Showing) {
                mutableCursor.value = null
                shapes.clear()
                mutableCursorShape.value = null
                mutableBitrateKbps.value = null
            }
        }

    /**
     * Where the Mac's cursor is, as last reported or as moved by local input; `null` when no
     * stream shows.
     */
    private val mutableCursor = MutableStateFlow<Pair<Float, Float>?>(null)
    val cursor: StateFlow<Pair<Float, Float>?> = mutableCursor.asStateFlow()

    /**
     * The streamed cursor shapes, keyed by the id the Mac sent, so a shape announced once can be
     * shown again by its id.
     */
    private val shapes = mutableMapOf<String, PointerShape>()

    /** The shape currently under the Mac's pointer, decoded; `null` when none is known. */
    private val mutableCursorShape = MutableStateFlow<PointerShape?>(null)
    val cursorShape: StateFlow<PointerShape?> = mutableCursorShape.asStateFlow()

    /**
     * The last bitrate the Mac reported, `null` before the first report or for a zero.
     */
    private val mutableBitrateKbps = MutableStateFlow<Int?>(null)
    val bitrateKbps: StateFlow<Int?> = mutableBitrateKbps.asStateFlow()

    // Raw set of Macs whose last Available said yes; a closed session also removes the peer.
    private val mutableAvailable = MutableStateFlow<Set<Fingerprint>>(emptySet())
    // Exposed through ready.among rather than directly.
    val available: StateFlow<Set<Fingerprint>> = ready.among(mutableAvailable)

    // For each Mac, the clock instant at which its remembered unlock lapses, computed as now plus
    // rememberedMs. For example, clock 10_000 with rememberedMs 60_000 stores 70_000.
    private val mutableRemembered = MutableStateFlow<Map<Fingerprint, Long>>(emptyMap())
    val remembered: StateFlow<Map<Fingerprint, Long>> = mutableRemembered.asStateFlow()

    // started looks the shown display up here by index, so the list must be stored before choose
    // runs.
    private var displays: List<RemoteDisplay>
        get() = mutableDisplays.value
        set(value) {
            mutableDisplays.value = value
        }

    private val mutableDisplays = MutableStateFlow<List<RemoteDisplay>>(emptyList())

    /**
     * The Mac's screens as last announced; emptied when a session opens or a PIN is accepted.
     */
    val macDisplays: StateFlow<List<RemoteDisplay>> = mutableDisplays.asStateFlow()

    // The Mac of the current state; null only when Idle.
    val target: Fingerprint? get() = macOf(current)

    // Holds when the app left the foreground. tick ends a live session once it expires, and endsAt
    // mirrors its deadline.
    private val grace = BackgroundGrace(backgroundGraceMs)

    private val mutableEndsAt = MutableStateFlow<Long?>(null)

    /** The instant the background grace ends, what a banner counts down to; `null` when no deadline stands. */
    val endsAt: StateFlow<Long?> = mutableEndsAt.asStateFlow()

    /**
     * When the Link to the shown Mac closed and the stream began waiting for it to come back.
     */
    private var reconnectingSince = 0L

    /** When the last `Alive` was sent to the shown Mac. */
    private var lastAlive = 0L
    // Ends picture health tracking together with the video sink, so every path that ends the
    // stream does both.
    private fun stopVideo() {
        health.end()
        video.stopped()
    }

    /**
     * The instant anything last arrived from the Mac we're waiting for: any message, or one frame.
     */
    @Volatile
    private var lastHeard = 0L
    // Counts only frames that arrive while Showing; the health monitor reads its frames per
    // second.
    val frames = FrameArrival()

    // The lambdas are evaluated on each read, so they see the live frame rate, the last askedFps
    // and the current state's route.
    private val health = run {
        PictureHealth(
            HealthStream.Remote,
            { frames.snapshot()?.framesPerSecond },
            { askedFps },
            { macOf(current)?.let(route)?.let { HealthRoute.of(it) } },
        )
    }

    // Fed by the Mac's echoed Clock probes. It is cleared at each start, and its placed flag
    // selects the probe interval.
    val delay = FrameDelay(clock)
    // Zeroed on every start, so the first tick of a new stream probes at once.
    private var lastProbe = 0L

    /**
     * The current stream's picture settings: its route, the choice and what was asked of the Mac.
     */
    private val mutablePicture = MutableStateFlow<LivePicture?>(null)
    val picture: StateFlow<LivePicture?> = mutablePicture.asStateFlow()

    /** The lease on the Mac being reached: taken in [open], released by [letGo]. */
    internal var lease: LinkLease? = null
    // The coroutine waiting on reach; while it is active, tick does not end the session for
    // silence.
    private var reaching: Job? = null
    // Sent in every Start, so changing it takes effect only with a new choose.
    private var wantsSound = false

    /** The user asked for a smaller window: [choose] sizes the stream with [SessionWindows.smaller]. */
    private var smallWindow = false

    /** The user's picture pick for this session; `null` uses the saved default. */
    private var pictureChoice: PictureChoice? = null

    /**
     * The frame rate last asked of the Mac, compared again when the route moves.
     */
    private var askedFps: Int? = null

    /**
     * The Mac of the last shown stream: where releases still go once [current] is no longer a
     * showing stream, so nothing stays pressed.
     */
    private var lastShown: Fingerprint? = null

    /**
     * When local input last moved the cursor; the Mac's cursor reports are ignored for a short
     * while after it.
     */
    private var movedAt = Long.MIN_VALUE / 2

    // Kept so that close can cancel every handler.
    private val registrations: List<LinkRegistration> =
        listOf(
            link.handle(RemoteMessages) { peer, message -> received(peer.fingerprint, message) },
            // Video is handled in the background, off the transport's own handling.
            link.handleInBackground(ChannelId.remoteVideo) { peer, body -> videoHeard(peer.fingerprint, body) },
            // Audio plays only for the Mac that is showing.
            link.handleInBackground(ChannelId.remoteAudio) { peer, body ->
                if (showing()?.mac == peer.fingerprint) audio?.audio(body)
            },
            link.observeSessions(
                object : SessionListener {
                    // A session reopened to the Mac of a reconnecting stream restarts the
                    // handshake with Displays, and listed then re-chooses the same display.
                    // lastHeard is reset so the silence deadline counts from the reopen.
                    override fun opened(peer: LinkPeer) {
                        val stream = showing()
                        if (stream != null && stream.reconnecting && stream.mac == peer.fingerprint) {
                            lastHeard = clock()
                            link.send(peer.fingerprint, RemoteMessages, RemoteMessage.Displays)
                        }
                    }

                    // Losing the shown Mac enters reconnecting only once, so repeated closes keep
                    // the first reconnectingSince. Losing the Mac of any other state that is not
                    // Stopped ends it outright. Either way the peer leaves available and
                    // remembered.
                    override fun closed(peer: LinkPeer) {
                        val stream = showing()
                        if (stream != null && stream.mac == peer.fingerprint) {
                            if (!stream.reconnecting) {
                                log("Remote screen: the Link to ${peer.name} closed: reconnecting")
                                audio?.stopped()
                                reconnectingSince = clock()
                                current = stream.copy(reconnecting = true)
                            }
                        } else if (macOf(current) == peer.fingerprint && current !is State.Stopped) {
                            log("Remote screen: the Link to ${peer.name} closed")
                            stopVideo()
                            audio?.stopped()
                            current = State.Stopped(peer.fingerprint, "failed")
                        }
                        mutableAvailable.value -= peer.fingerprint
                        mutableRemembered.value -= peer.fingerprint
                    }

                    // Only the shown Mac's moves matter. When the route change restarts the
                    // stream, the keyframe request is skipped.
                    override fun moved(
                        peer: LinkPeer,
                        move: SessionMove,
                    ) {
                        val stream = showing() ?: return
                        if (stream.mac != peer.fingerprint) return
                        // Moves are traffic, the liveness deadline counts them.
                        lastHeard = clock()
                        if (routeMoved(stream, move.route)) return
                        // Lost video needs a fresh keyframe.
                        if (move.videoLost) keyframe()
                    }
                },
            ),
        )

    /**
     * Opens a session with [mac]: reaches it first when a reach function and a scope are given,
     * then asks for its displays.
     */
    fun open(mac: Fingerprint) {
        // Cleared so that started cannot match a display from an earlier session.
        displays = emptyList()
        // A reopen starts with fresh picture settings.
        pictureChoice = null
        askedFps = null
        mutablePicture.value = null
        // The deadlines count from the open, not from the last word of an earlier session.
        lastHeard = clock()
        // The reach coroutine compares against this state, so a later open, stop or reply makes a
        // pending result stale.
        current = State.Connecting(mac)
        val fabric = reach
        val useScope = scope
        if (fabric != null && useScope != null) {
            // A lease on any other Mac is let go.
            if (lease?.peer?.fingerprint != mac) letGo()
            // A lease already held on this Mac skips reaching, and Displays goes out directly.
            if (lease != null) {
                link.send(mac, RemoteMessages, RemoteMessage.Displays)
                return
            }
            // An earlier reach is cancelled before the new one starts.
            reaching?.cancel()
            // Equal by value to what current now holds. Data class equality makes any Connecting
            // of the same Mac match.
            val asking = State.Connecting(mac)
            reaching = useScope.launch { openLink(fabric, mac, asking) }
        } else {
            // Without both a reach function and a scope, Displays is sent over the Link as it
            // stands.
            link.send(mac, RemoteMessages, RemoteMessage.Displays)
        }
    }

    /** Cancels any reaching and releases the held lease. */
    private fun letGo() {
        // Called by stop, close and an open of a different Mac.
        reaching?.cancel()
        reaching = null
        lease?.release()
        lease = null
    }

    /**
     * Sends a PIN entered by the user, unless one is already being checked or the lockout hasn't
     * ended yet. [remember] asks the Mac to remember the unlock.
     */
    fun unlock(
        pin: String,
        remember: Boolean,
    ) {
        // Acts only in a PIN entry. A second call while the Mac is checking is dropped.
        val asking = current as? State.Pin ?: return
        if (asking.checking) return
        val until = asking.lockedUntil
        // For example, lockedUntil 50_000 at clock 49_999 sends nothing.
        if (until != null && clock() < until) return
        // checking makes waitsOnMac true, so the silence deadline applies until the answer comes.
        current = asking.copy(checking = true)
        link.send(asking.mac, RemoteMessages, RemoteMessage.Pin(pin, remember))
    }

    /**
     * Clears an expired lockout so the user can try again.
     */
    fun waited() {
        val asking = current as? State.Pin ?: return
        val until = asking.lockedUntil ?: return
        // At or past lockedUntil the lock lifts; before it, nothing changes.
        if (clock() < until) return
        current = asking.copy(triesLeft = null, lockedUntil = null)
    }

    /**
     * Forgets [mac]'s remembered unlock here and asks the Mac to forget it too.
     */
    fun forget(mac: Fingerprint) {
        // Removed locally at once, without waiting for the Mac's next Available.
        mutableRemembered.value -= mac
        link.send(mac, RemoteMessages, RemoteMessage.Forget)
    }

    /**
     * Turns the stream's sound on or off by asking for the shown display again.
     */
    fun sound(on: Boolean) {
        // Asking for the current setting again sends nothing.
        if (wantsSound == on) return
        wantsSound = on
        val stream = showing() ?: return
        // Sound shows as on only once `started` confirms it.
        audio?.stopped()
        current = stream.copy(sound = false)
        // choose sends a new Start with wantsSound, and started then sets sound from whether an
        // audio format came back.
        choose(stream.display.index)
    }

    /**
     * Asks for a smaller or a full-size stream of the shown display.
     */
    fun small(on: Boolean) {
        // The flag is kept even with no stream, so the next choose uses it.
        if (smallWindow == on) return
        smallWindow = on
        val stream = showing() ?: return
        choose(stream.display.index)
    }
    // Refreshes the picture for a new route. It returns true when it restarted the stream because
    // the route's chosen rate differs from askedFps; for example, askedFps 60 against a chosen 30
    // sends a new Start at 30.
    private fun routeMoved(
        stream: State.Showing,
        route: LinkRoute,
    ): Boolean {
        // An unknown route says nothing about the path.
        if (route == LinkRoute.Unknown) return false
        mutablePicture.value = livePicture(stream.mac, over = route)
        // A frame rate that no longer matches what was asked needs a new start.
        if (askedFps != null && askedFps != mutablePicture.value?.asked?.fps) {
            choose(stream.display.index, over = route)
            return true
        }
        return false
    }

    /** Asks the Mac to stream [display], sized and paced for the route. */
    fun choose(
        display: Int,
        over: LinkRoute? = null,
    ) {
        // Needs a Mac in the current state; with none, nothing is sent.
        val mac = macOf(current) ?: return
        val page = livePicture(mac, over)
        // Recorded before sending so that routeMoved and the health monitor compare against this
        // rate.
        askedFps = page.asked.fps
        mutablePicture.value = page
        val asked = page.asked
        // A smaller window sizes for less than the screen; a picked size bounds both axes;
        // otherwise the screen's own size is asked for.
        val (width, height) =
            when {
                smallWindow -> SessionWindows.smaller(screen())
                // For example, a picked size with px set sends asked.maxSize as both width and
                // height, a square bound.
                page.choice.size.px == null -> screen()
                else -> asked.maxSize to asked.maxSize
            }
        // The bitrate is sent only when the user picked one or the route is relayed.
        val mbps = if (page.choice.mbps == null && page.route != LinkRoute.Relayed) null else asked.bitrate
        // The Mac answers with started, which moves the state to Showing.
        link.send(
            mac,
            RemoteMessages,
            RemoteMessage.Start(display, width, height, asked.fps, wantsSound, mbps),
        )
    }

    /** Applies the user's picture pick to the shown stream. */
    fun choosePicture(choice: PictureChoice?) {
        // Kept even with no stream showing; open and stop clear it.
        pictureChoice = choice
        val stream = showing() ?: return
        choose(stream.display.index)
    }

    /** Rebuilds the picture settings after a saved setting changed; the stream is left as it is. */
    fun settingChanged() {
        val stream = showing() ?: return
        // Only the published settings are rebuilt. No Start goes out, so the Mac keeps streaming
        // as before.
        mutablePicture.value = livePicture(stream.mac)
    }

    /**
     * What a route gets by default: the screen's longest side, 12 Mbps on a local route or 3
     * otherwise, and the route's frame rate.
     */
    private fun auto(route: LinkRoute): ScreenMessage.Start {
        // For example, a 1920x1080 screen on a local route gives maxSize 1920 and bitrate
        // 12_000_000; on any other route the bitrate is 3_000_000.
        val (width, height) = screen()
        val mbps = if (RoutePriority.isLocal(route)) 12 else 3
        return ScreenMessage.Start(
            maxOf(width, height),
            mbps * 1_000_000,
            ScreenQuality.forRoute(route).fps,
        )
    }

    /**
     * The picture settings for [mac]'s route, or for [over] when it is given.
     */
    private fun livePicture(
        mac: Fingerprint,
        over: LinkRoute? = null,
    ): LivePicture {
        // over, when given, takes precedence over the route looked up for the Mac.
        val now = over ?: route(mac)
        val saved = quality().choiceFor(PictureRoute.of(now))
        // The session's pick, or the default saved for the route.
        val choice = pictureChoice ?: saved
        val automatic = auto(now)
        // Merges the automatic settings with the pick for this route. choose sends the result as
        // asked.
        val chosen = ScreenQuality.chosen(automatic, choice, now)
        return LivePicture(now, choice, saved, automatic, chosen)
    }

    /** Forwards pointer input to the shown Mac. */
    fun input(events: List<InputEvent>) {
        // An empty batch sends nothing.
        if (events.isEmpty()) return
        val stream = showing()
        if (stream == null) {
            // With no stream showing only releases go, to the last shown Mac, so nothing stays pressed.
            val release = events.filterIsInstance<InputEvent.Release>()
            val releaseMac = lastShown
            if (release.isNotEmpty() && releaseMac != null) {
                link.send(releaseMac, ChannelId.pointerInput, InputLines.encode(release))
            }
            return
        }
        // Remembered so that releases still reach this Mac after the stream ends.
        lastShown = stream.mac
        link.send(stream.mac, ChannelId.pointerInput, InputLines.encode(events))
        // The cursor moves locally at once instead of waiting for the Mac's report.
        moveCursor(stream, events)
    }

    /**
     * Moves the cursor by the local input, and notes when the input moved it.
     */
    private fun moveCursor(
        stream: State.Showing,
        events: List<InputEvent>,
    ) {
        // With no reported position there is nothing to move from; the Mac's first Cursor message
        // seeds it.
        val before = mutableCursor.value ?: return
        // Applies the input relative to the display's point size.
        val after = RelativePointer.follow(before, events, stream.display.pointWidth, stream.display.pointHeight)
        // Only Move and Place stamp movedAt, so presses alone do not hold off the Mac's reports.
        if (events.any { it is InputEvent.Move || it is InputEvent.Place }) movedAt = clock()
        if (after != before) mutableCursor.value = after
    }

    /** Asks the shown Mac for a fresh keyframe, throttled. */
    fun keyframe() {
        val stream = showing() ?: return
        // ask returns false while the throttle holds, so a burst of lost-video moves sends a
        // single request.
        if (!keyFrames.ask()) return
        link.send(stream.mac, RemoteMessages, RemoteMessage.Keyframe)
    }

    private val keyFrames = KeyFrameThrottle(clock)

    /**
     * Checks the deadlines (background grace, reconnecting, silence from the Mac) and, while a
     * stream shows, sends clock probes and keep-alives.
     */
    fun tick() {
        // Read once so every check below judges the same state.
        val snapshot = current
        // Refreshed first so the banner deadline follows state changes made since the last tick.
        refreshEndsAt()
        val mac = macOf(snapshot) ?: return // idle: nothing to look after
        // Past the background grace the session ends.
        if (isLive(snapshot) && grace.expired(clock())) {
            val now = clock()
            // The instant the app left, used only for the log; for example, leaving at 0 and
            // ticking at 300_000 logs 300 s.
            val since = grace.leftAt ?: clock()
            log("Remote screen: left in the background for ${(now - since) / 1000} s: ending it")
            stop()
            return
        }
        if (snapshot is State.Showing && snapshot.reconnecting) {
            // For example, reconnecting since 100_000: every tick before 130_000 returns here,
            // skipping the silence check and keep-alives.
            if (clock() - reconnectingSince < RECONNECT_MS) return
            // A reconnect that doesn't come back in time ends the stream.
            log("Remote screen: the Mac didn't come back in ${RECONNECT_MS / 1000} s")
            stopVideo()
            current = State.Stopped(mac, "failed")
            return
        }
        // Silence from the Mac while waiting on it ends the session.
        if (waitsOnMac(snapshot) && reaching?.isActive != true && clock() - lastHeard >= SILENT_MS) {
            log("Remote screen: nothing from the Mac for ${SILENT_MS / 1000} s: ending it")
            stopVideo()
            audio?.stopped()
            current = State.Stopped(mac, "failed")
            link.send(mac, RemoteMessages, RemoteMessage.Stop)
            return
        }
        // Only a showing stream probes the clock and sends keep-alives.
        if (snapshot !is State.Showing) return
        // Probes every 1_000 ms until delay is placed, then every 5_000 ms. lastProbe 0 after a
        // start makes the first tick probe.
        if (clock() - lastProbe >= if (delay.placed) PROBE_MS else FIRST_PROBE_MS) {
            lastProbe = clock()
            // The probe carries its send time, which the Mac's echo returns as sentAt.
            link.send(mac, RemoteMessages, RemoteMessage.Clock(lastProbe))
        }
        // Alive goes out every 10_000 ms, counted from the last Alive or from started.
        if (clock() - lastAlive < ALIVE_MS) return
        lastAlive = clock()
        link.send(mac, RemoteMessages, RemoteMessage.Alive)
    }

    /** The app went to the background ([away]) or came back: starts or ends the background grace. */
    fun background(away: Boolean) {
        if (away) grace.left(clock()) else grace.returned()
        refreshEndsAt()
    }

    /** The grace deadline, shown only while a session is live. */
    private fun refreshEndsAt() {
        // Outside a live state the deadline is hidden, even while grace still holds one.
        mutableEndsAt.value = grace.endsAt()?.takeIf { isLive(current) }
    }

    // All durations are milliseconds on the injected clock.
    private companion object {
        /** How long a reconnect waits before the stream is given up. */
        private const val RECONNECT_MS = 30_000L

        /** A pointer this recent wins over an echo reporting where the Mac's position used to be. */
        private const val ECHO_QUIET_MS = 400L

        /** Clock probes once the delay is placed. */
        private const val PROBE_MS = 5_000L

        /** Clock probes until the delay is placed. */
        private const val FIRST_PROBE_MS = 1_000L

        /** How often a showing stream sends `Alive`. */
        private const val ALIVE_MS = 10_000L

        /** Silence from the Mac that ends a session waiting on it. */
        private const val SILENT_MS = 25_000L
    }

    /** Ends the session and tells the Mac. */
    fun stop() {
        // Read before current resets, since Idle carries no Mac.
        val mac = macOf(current)
        mutablePicture.value = null
        pictureChoice = null
        // Going Idle also drops the cursor, shapes and bitrate through the setter.
        current = State.Idle
        // Runs after Idle is set, so endsAt becomes null.
        refreshEndsAt()
        stopVideo()
        audio?.stopped()
        if (mac != null) link.send(mac, RemoteMessages, RemoteMessage.Stop)
        // The lease is released last, after Stop has gone out.
        letGo()
    }

    /**
     * Lets go of the lease and cancels the channel handlers.
     */
    fun close() {
        letGo()
        // After this, no messages, frames or session events reach this client.
        registrations.forEach { it.cancel() }
    }

    /**
     * Stops the session and opens it again with the same Mac.
     */
    fun reconnect() {
        // Captured before stop empties the state; open then starts with fresh picture settings and
        // a new reach.
        val mac = macOf(current) ?: return
        stop()
        open(mac)
    }

    private fun received(
        mac: Fingerprint,
        message: RemoteMessage,
    ) {
        // Any message from the current state's Mac resets the silence deadline, including in
        // Stopped.
        if (macOf(current) == mac) lastHeard = clock()
        when (message) {
            is RemoteMessage.Available -> {
                if (message.available) {
                    // Available updates the sets for any Mac, not just the current one.
                    mutableAvailable.value += mac
                } else {
                    mutableAvailable.value -= mac
                }
                // The remembered unlock's remaining time, counted from now; otherwise it is forgotten.
                val remaining = message.rememberedMs?.takeIf { message.available && it > 0L }
                mutableRemembered.value =
                    if (remaining != null) {
                        mutableRemembered.value + (mac to clock() + remaining)
                    } else {
                        mutableRemembered.value - mac
                    }
                // The Mac is no longer available while we wait for a PIN: that is a stop.
                val asking = current as? State.Pin
                if (!message.available && asking != null && asking.mac == mac) {
                    current = State.Stopped(asking.mac, message.reason ?: "failed")
                }
            }
            is RemoteMessage.PinAsk -> {
                pinAsked(mac, message)
            }
            is RemoteMessage.PinResult -> {
                pinAnswered(mac, message)
            }
            is RemoteMessage.DisplayList -> {
                listed(mac, message.displays)
            }
            is RemoteMessage.Started -> {
                started(mac, message)
            }
            is RemoteMessage.Stopped -> {
                stopped(mac, message)
            }
            is RemoteMessage.Locked -> {
                showing()?.let { stream ->
                    if (stream.mac != mac) return
                    // The bare return above leaves received itself, since let is inline.
                    current = stream.copy(locked = message.locked)
                }
            }
            is RemoteMessage.Cursor -> {
                // A recent local move wins over the Mac's report.
                val stream = showing() ?: return
                if (stream.mac != mac) return
                // For example, a local move at 1_000 makes a report at 1_300 be ignored, while one
                // at 1_400 is taken. A null cursor always takes the report.
                if (mutableCursor.value == null || clock() - movedAt >= ECHO_QUIET_MS) {
                    mutableCursor.value = message.x to message.y
                }
            }
            is RemoteMessage.CursorShape -> {
                val stream = showing() ?: return
                if (stream.mac != mac) return
                shaped(message)
            }
            is RemoteMessage.Clock -> {
                // Only an echo carries the Mac's stamp.
                val answered = message.stamp ?: return
                val stream = showing() ?: return
                if (stream.mac != mac) return
                // sentAt is this side's probe stamp and answered is the Mac's; the receive time
                // closes the round trip.
                delay.probed(message.sentAt, answered, clock())
            }
            is RemoteMessage.Bitrate -> {
                val stream = showing() ?: return
                if (stream.mac != mac) return
                // A zero has nothing to show.
                mutableBitrateKbps.value = message.kbps.takeIf { it > 0 }
            }
            else -> {}
        }
    }

    /** The Mac asked for a PIN: shows the PIN entry, unless a live stream shows. Ignored if it isn't our Mac. */
    private fun pinAsked(
        mac: Fingerprint,
        message: RemoteMessage.PinAsk,
    ) {
        val snapshot = current
        // A PIN ask from a Mac other than the current one is dropped.
        if (macOf(snapshot) != mac) return
        // A showing stream that isn't reconnecting stays.
        if (snapshot is State.Showing && !snapshot.reconnecting) return
        // A stopped session stays stopped.
        if (snapshot is State.Stopped) return
        // A reconnecting stream that drops to the PIN entry stops its video.
        if (snapshot is State.Showing) stopVideo()
        // Wrong answers so far carry over from a PIN entry already on screen.
        val wrong = (snapshot as? State.Pin)?.wrong ?: 0
        // A wait sent with the ask counts from this instant.
        current = State.Pin(mac, lockedUntil = message.waitMs?.let { clock() + it }, wrong = wrong)
    }

    /** Applies the Mac's answer to a PIN. */
    private fun pinAnswered(
        mac: Fingerprint,
        message: RemoteMessage.PinResult,
    ) {
        // Answers count only while a PIN entry shows; otherwise they are dropped.
        val asking = current as? State.Pin ?: return
        if (asking.mac != mac) return
        current =
            when (message.result) {
                "ok" -> {
                    // Accepted: ask for the displays again.
                    displays = emptyList()
                    link.send(mac, RemoteMessages, RemoteMessage.Displays)
                    // Connecting makes waitsOnMac true again, so silence ends the session if no
                    // list follows.
                    State.Connecting(mac)
                }
                "locked" -> {
                    // For example, waitMs 30_000 at clock 5_000 locks until 35_000. A missing
                    // waitMs locks until now, which waited clears immediately.
                    val until = clock() + (message.waitMs ?: 0L)
                    asking.copy(triesLeft = null, lockedUntil = until, checking = false, wrong = asking.wrong + 1)
                }
                else -> {
                    // Any other result is a wrong PIN: triesLeft and nextWaitMs are shown and no
                    // lockout is set.
                    asking.copy(
                        triesLeft = message.triesLeft,
                        nextWaitMs = message.waitMs,
                        lockedUntil = null,
                        checking = false,
                        wrong = asking.wrong + 1,
                    )
                }
            }
    }

    private fun listed(
        mac: Fingerprint,
        listed: List<RemoteDisplay>,
    ) {
        if (macOf(current) != mac) return
        // No display to show ends the session.
        if (listed.isEmpty()) {
            log("Remote screen: the Mac has no display to show: ending it")
            stopVideo()
            audio?.stopped()
            current = State.Stopped(mac, "failed")
            link.send(mac, RemoteMessages, RemoteMessage.Stop)
            return
        }
        // Stored before choose so that started can find the display by index.
        displays = listed
        // A reconnecting stream keeps its display if the Mac still lists it, or takes the main
        // one, or the first.
        val held = showing()?.takeIf { it.reconnecting }
        if (held != null) {
            val same =
                listed.firstOrNull { it.index == held.display.index }
                    ?: listed.firstOrNull { it.main }
                    ?: listed.first()
            // No Choosing state is set here, so the stream stays Showing and reconnecting until
            // started.
            choose(same.index)
            return
        }
        // Set before choose, which needs a Mac from the current state to send Start.
        current = State.Choosing(mac, listed)
        // Starts the only display, or the main one, or the first.
        listed.singleOrNull()?.index
            ?.let { choose(it) }
            ?: listed
                .firstOrNull { it.main }
                ?.index
                ?.let { choose(it) }
                ?: choose(listed.first().index)
    }

    private fun started(
        mac: Fingerprint,
        message: RemoteMessage.Started,
    ) {
        if (macOf(current) != mac) return
        // An index not in the list yields a placeholder display with an empty name and the
        // stream's size.
        val display =
            displays.firstOrNull { it.index == message.display }
                ?: RemoteDisplay(message.display, "", message.width, message.height, main = false)
        // The keep-alive and silence deadlines and the clock probes all start over with the
        // stream.
        lastAlive = clock()
        lastHeard = clock()
        delay.clear()
        lastProbe = 0L
        val audioFormat = message.audio
        // A start during a reconnect resumes the stream.
        val resumes = showing()?.takeIf { it.reconnecting }
        // A fresh stream starts with no cursor position.
        if (resumes == null) mutableCursor.value = null
        // On a resume, reconnecting stays true until the first frame clears it in videoHeard.
        current =
            State.Showing(
                mac = mac,
                display = display,
                width = message.width,
                height = message.height,
                sound = audioFormat != null,
                reconnecting = resumes != null,
            )
        video.started(message.width, message.height)
        // The audio sink follows what the Mac actually granted, not wantsSound.
        if (audioFormat != null) audio?.started(audioFormat) else audio?.stopped()
    }

    /**
     * Reaches the Mac. If the attempt is no longer the current one (the session stopped, went
     * idle or moved on), any lease won is released; otherwise the lease is kept and the displays
     * are asked for, or the client stops as failed.
     */
    private suspend fun openLink(
        reach: suspend (Fingerprint) -> Reach<LinkLease>,
        mac: Fingerprint,
        asking: State.Connecting,
    ) {
        val reached = reach(mac)
        // The check comes after the suspending call, so a superseded attempt releases its lease
        // rather than overwriting a newer attempt's state.
        if (state.value is State.Stopped || state.value == State.Idle || current != asking) {
            reached.reachedOrNull()?.release()
            return
        }
        when (reached) {
            is Reach.Reached -> {
                lease = reached.value
                lastHeard = clock()
                link.send(mac, RemoteMessages, RemoteMessage.Displays)
            }

            is Reach.Failed -> {
                log("Remote screen: couldn't reach the Mac: ${reached.failure}")
                reaching = null
                // Only the attempt that is still current moves the client to Stopped.
                current = State.Stopped(mac, "failed")
            }
        }
    }

    /**
     * Stores a shape sent with its image, then shows the shape stored under the message's id.
     */
    @OptIn(ExperimentalEncodingApi::class)
    private fun shaped(message: RemoteMessage.CursorShape) {
        // A missing or undecodable image stores nothing, and only the id is looked up.
        message.png?.let { encoded ->
            val png = runCatching { Base64.Default.decode(encoded) }.getOrNull()
            if (png != null) {
                shapes[message.id] = PointerShape(message.id, png, message.width, message.height, message.hotX, message.hotY)
            }
        }
        // An id never stored sets the shape to null.
        mutableCursorShape.value = shapes[message.id]
    }

    private fun stopped(
        mac: Fingerprint,
        message: RemoteMessage.Stopped,
    ) {
        if (macOf(current) != mac) return
        log("Remote screen: the Mac stopped it: ${message.reason}")
        stopVideo()
        audio?.stopped()
        // The wire value is converted only when one was sent.
        val permission = message.permission?.let(MacPermission::fromWire)
        current = State.Stopped(mac, message.reason, permission)
    }

    private fun videoHeard(
        from: Fingerprint,
        body: ByteArray,
    ) {
        val snapshot = mutableState.value
        if (macOf(snapshot) != from) return
        // Frames reach the sink while Choosing too, between the request and started, but are
        // counted only once Showing.
        if (snapshot !is State.Showing && snapshot !is State.Choosing) return
        // A frame is a sign of life from the Mac.
        lastHeard = clock()
        video.video(body)
        // Only a showing stream counts its frames.
        if (snapshot !is State.Showing) return
        frames.frame()
        health.frame()
        // A frame is the proof of recovery; the reconnecting picture is over.
        if (snapshot.reconnecting) mutableState.compareAndSet(snapshot, snapshot.copy(reconnecting = false))
    }

    private fun showing(): State.Showing? = current as? State.Showing

    // Every state but Idle and Stopped.
    private fun isLive(candidate: State): Boolean =
        candidate is State.Connecting ||
            candidate is State.Choosing ||
            candidate is State.Pin ||
            candidate is State.Showing

    /**
     * Whether silence from the Mac ends the session: every live state but a PIN entry that
     * isn't being checked.
     */
    private fun waitsOnMac(candidate: State): Boolean =
        candidate is State.Connecting ||
            candidate is State.Choosing ||
            candidate is State.Showing ||
            (candidate is State.Pin && candidate.checking)

    // Exhaustive over the sealed states, so a new state must be added here too.
    private fun macOf(candidate: State): Fingerprint? =
        when (candidate) {
            State.Idle -> null
            is State.Connecting -> candidate.mac
            is State.Choosing -> candidate.mac
            is State.Pin -> candidate.mac
            is State.Showing -> candidate.mac
            is State.Stopped -> candidate.mac
        }
}
