/*
 * Runs at most one camera look at a time for this computer, either for a linked peer asking over
 * the link or for a Google Home call handed in by id. Peer messages arrive through the link
 * handler and go to received, which routes them to start, pin, update, talk or signal. start and
 * home each check refusals, create a Session and launch open. open shows the indicator, opens the
 * media connection, then runs watchPath and waitForPath. Every coroutine re-checks that its own
 * Session is still the current one, by identity, after each suspension. end is the single
 * teardown: it clears the session, closes the connection, records the look and tells the peer.
 */
package now.getlinked.remotecamera.application

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.PathStats
import now.getlinked.link.domain.RoutePriority
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.IceServers
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.remote.application.RemotePins
import now.getlinked.remote.domain.PinCheck
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remotecamera.domain.CameraQuality
import now.getlinked.remotecamera.domain.RemoteCameraMessage
import now.getlinked.remotecamera.domain.RemoteCameraMessages
import now.getlinked.remotecamera.domain.WatchAccess
import now.getlinked.remotecamera.domain.WatchSettings
import now.getlinked.remotecamera.domain.WatchRecord
import now.getlinked.remotecamera.ports.HomeCameraCalls
import now.getlinked.remotecamera.ports.MediaConnection
import now.getlinked.remotecamera.ports.MediaEngine
import now.getlinked.remotecamera.ports.MediaEvents
import now.getlinked.remotecamera.ports.WatchIndicator
import now.getlinked.remotecamera.ports.WatchedDevice
import now.getlinked.remotecamera.ports.Watching

/**
 * Hosts looks at this computer's cameras. Viewers on linked devices ask over the
 * link; Google Home calls arrive through [HomeCameraCalls]. One look runs at a time,
 * behind a pin, with the indicator shown on this computer.
 */
class WatchedCameraHost(
    private val link: LinkChannel,
    private val device: WatchedDevice,
    private val media: MediaEngine,
    private val indicator: WatchIndicator,
    private val preferences: WatchPreferences,
    internal val pins: RemotePins,
    private val ice: IceServers,
    private val scope: CoroutineScope,
    private val clock: () -> Long,
    /** One line per decision. Never a pin. */
    internal val log: (String) -> Unit = {},
    /** Whether the plan includes the cameras — read fresh every time it's asked. */
    private val allowed: () -> Boolean = { true },
    /** Google Home calls; null where there are none. */
    private val home: HomeCameraCalls? = null,
) {
    /** A watching: the peer asking, or nobody — a call never had one. */
    private class Session(
        val peer: LinkPeer?,
        val startedAt: Long,
        /** Opened while the camera mode was on: it has no time limit. */
        val cameraMode: Boolean,
        /** Google Home's call id — null for a viewer's look. */
        val call: String? = null,
        /** Google Home's offer, already in hand — the watching opens on it. */
        val offer: String? = null,
    ) {
        /**
         * Used both in the indicator's Watching and in the WatchRecord, so a call with no peer is
         * shown and recorded under that fixed name.
         */
        val viewer: String get() = peer?.name ?: "Google Home"
        /**
         * Camera id, not name; update may swap it, and watching resolves it to a name only while
         * the device still lists it.
         */
        var camera: String? = null
        var video = false
        var audio = false
        var talk = false
        /**
         * Starts at Internet and is set from the route in open and openHome, then retuned by
         * watchPath; at Audio no video is sent even while video stays true.
         */
        var quality = CameraQuality.Internet
        /**
         * Set only by the connection's path events; waitForPath ends the look if it is still false
         * 30 seconds after opening.
         */
        var live = false
        /**
         * Absolute clock time at which watchPath ends the look with "time"; null means no limit,
         * and an Update with keepGoing pushes it ten minutes past now.
         */
        var endsAt: Long? = null
        var connection: MediaConnection? = null
        /**
         * The coroutine running open; end cancels it so an opening cut short does not go on after
         * the look is gone.
         */
        var job: Job? = null
        /** Whether the viewer's description is set — candidates can outrun it. */
        var answered = false
        /** Candidates that arrived before the description — they'd be lost otherwise. */
        val early = mutableListOf<RemoteCameraMessage.Signal>()

        /** Whether a media connection was opened — only then is the look recorded. */
        var opened = false
        /** What was actually delivered — a sender can offer video yet hold none. */
        var sentVideo = false
        var sentAudio = false
    }

    // The one look in progress; everything that suspends compares its Session to this by identity
    // afterwards and gives up if another look, or none, has taken its place.
    private var session: Session? = null
    private val _watched = MutableStateFlow<Watching?>(null)
    val watched: StateFlow<Watching?> = _watched.asStateFlow()

    /** Whether this computer is offered as a camera to its linked devices. */
    private val _cameraMode = MutableStateFlow(false)
    val cameraMode: StateFlow<Boolean> = _cameraMode.asStateFlow()

    // Kept so close can cancel both the message handler and the session listener.
    private val registrations = listOf(
        link.handleInBackground(RemoteCameraMessages) { peer, message ->
            scope.launch { received(peer, message) }
        },
        link.observeSessions(object : SessionListener {
            /** The look doesn't survive the session it runs over. */
            override fun closed(peer: LinkPeer) {
                // The check runs on the scope like every other session change; the "link" reason
                // is what end uses to report a dropped link, rather than a finished look, to the
                // pins. A device with no look has its dropped link reported straight to the pins.
                scope.launch {
                    val s = session
                    if (s != null && s.peer?.fingerprint == peer.fingerprint) end("link") else pins.dropped(peer.fingerprint)
                }
            }

            /** Only a fresh move of the viewer's session is followed. */
            override fun moved(peer: LinkPeer, move: SessionMove) {
                // A move that isn't fresh is ignored, so the connection is only told once per move
                // of the viewer's own session.
                if (!move.fresh) return
                scope.launch { onPeerMoved(peer) }
            }
        }),
    )

    // A changed pin re-checks the look in progress.
    private val watchingPin: Job = scope.launch {
        // Only whether a pin is set is watched; distinctUntilChanged and drop(1) skip the value
        // the flow already holds, so collecting starts nothing and only a real flip of that flag
        // re-checks the look.
        pins.state.map { it.set }
            .distinctUntilChanged()
            .drop(1)
            .collect {
                // A Google Home look has no peer, so a pin change never ends it; a peer's look
                // ends if they now need the pin, otherwise every device gets a fresh Info.
                val peer = session?.peer ?: return@collect
                if (pins.needed(peer.fingerprint)) end("not-allowed")
                else sendInfoToAll()
            }
    }

    /**
     * A plan that drops the cameras ends the look in progress. Dropping the
     * over-internet switch ends a look the current path no longer reaches.
     */
    private val watchingRules: Job = scope.launch {
        // drop(1) skips the settings value the flow replays on collection, so only later changes
        // act on the look.
        preferences.settings.drop(1).collect { rules ->
            if (!allowed()) end("not-included")
            else if (!rules.overInternet) {
                // Only a peer's look is re-routed here; a call's path is still checked by
                // watchPath each tick, where an Unknown route never ends the look.
                session?.let {
                    it.peer?.let { peer -> if (!local(route(peer))) end("internet-off") }
                }
            }
            applyRules(rules)
        }
    }

    // Applies each emission to the current session at once, then sends fresh info to all.
    private fun applyRules(rules: WatchSettings) {
        val current = session

        // Only the first matching branch runs, so ending the session wins over turning talk off.
        when {
            current != null && !current.cameraMode && rules.access == WatchAccess.Nobody -> end("off")
            // A call ends when home calls are switched off or access is Nobody, even in camera
            // mode.
            current?.call != null && (!rules.googleHome || rules.access == WatchAccess.Nobody) -> end("off")
            current != null && !rules.talk && current.talk -> talk(current, false)
        }

        // Broadcast after every rule change, since Info carries the access level and the talk
        // flag straight from the rules; runs even when no branch above matched.
        sendInfoToAll()
    }

    // Only the session on the moved peer is touched: its connection follows the move, then a
    // live one gets its state again, any other one ends.
    private fun onPeerMoved(peer: LinkPeer) {
        val current = session ?: return
        // The match is by fingerprint, and a session with no peer is left alone.
        if (current.peer?.fingerprint != peer.fingerprint) return
        current.connection?.moved()
        if (current.live) sendState(current) else end("link")
    }

    /** Google Home ids already answered — a repeated id is not a second call. */
    private val homeCalls = ArrayDeque<String>()

    /**
     * Linked devices permitted to look at this computer's cameras as a camera
     * source. Empty means nobody, even though the camera mode is on. Cleared when
     * the mode changes and pruned against the linked devices.
     */
    internal val cameraViewers = mutableSetOf<Fingerprint>()

    /** What started it ends it, here and now. */
    fun stop() { scope.launch { end("watched") } }

    /** A Google Home call asks to look at the camera. */
    fun startHome(call: String) { scope.launch { home(call) } }

    // Nothing happens without a HomeCameraCalls port. Refused calls are closed with a reason; an
    // accepted call becomes a peerless Session that open answers with the offer it came with.
    private suspend fun home(call: String) {
        val calls = home ?: return
        // A repeated id is not a second call.
        if (homeCalls.contains(call)) return
        // The list holds at most HOME_CALLS_KEPT ids: adding a seventeenth removes the oldest, so
        // only the latest sixteen ids are recognised as repeats.
        homeCalls.addLast(call)
        while (homeCalls.size > HOME_CALLS_KEPT) homeCalls.removeFirst()

        // Checked before the offer is fetched, so a refused call never has its offer read.
        val refusal = homeRefusal()
        if (refusal != null) {
            log("Cameras: Google Home refused: $refusal")
            closeHome(calls, call, refusal)
            return
        }
        // A failed read is logged and treated like a missing offer: the handler returns with no
        // session and no close sent.
        val offer = try {
            calls.offer(call)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log("Cameras: Google Home's offer couldn't be read: $e")
            null
        }
        if (offer == null) return

        // Read again after the suspending offer fetch, since a peer's look may have started in the
        // meantime; if so the call is closed as busy.
        val current = session
        if (current == null) {
            val sources = device.sources()
            val now = Session(
                peer = null,
                startedAt = clock(),
                cameraMode = _cameraMode.value,
                call = call,
                offer = offer,
            ).apply {
                camera = sources.cameras.firstOrNull()?.id
                video = true
                // The microphone is added only when one exists and is not blocked; a call is never
                // refused over the microphone.
                audio = sources.microphone && sources.micBlocked == null
                // Ten minutes unless the camera mode opened it.
                endsAt = if (cameraMode) null else clock() + 600_000L
            }
            session = now
            now.job = scope.launch { open(now) }
            return
        }
        // A look already running keeps the camera.
        closeHome(calls, call, "busy")
    }

    // The first rule that fails names the refusal; null means the call may go ahead. The plan
    // comes first, then the Google Home switch and access, then the internet switch, then a
    // running look, then the camera.
    private fun homeRefusal(): String? {
        val rules = preferences.settings.value
        // A call is a way of seeing the camera — closing the features closes it too.
        if (!allowed()) return "not-included"
        // Its own switch, and nobody may look when access is Nobody.
        if (!rules.googleHome || rules.access == WatchAccess.Nobody) return "off"
        // A call needs the over-internet switch.
        if (!rules.overInternet) return "internet-off"
        // A look already running overtakes a call, not the other way round.
        val sources = device.sources()
        if (session != null || sources.busy) return "busy"
        // A blocked camera is named before a missing one.
        return sources.cameraBlocked ?: if (sources.cameras.isEmpty()) "camera-off" else null
    }

    // Failures to reach Google Home are only logged, so a failed close never stops the teardown or
    // the refusal that called it.
    private suspend fun closeHome(calls: HomeCameraCalls, call: String, reason: String) {
        try {
            calls.close(call, reason)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log("Cameras: couldn't tell Google Home: $e")
        }
    }

    /**
     * Turn the camera mode on or off. Any change forgets who was permitted; turning
     * it off ends a session the mode opened. Drives the `Info` broadcast immediately
     * so connected devices update without a listing round-trip.
     */
    fun cameraMode(on: Boolean, reason: String = "camera-mode-off") {
        // The check runs inside the launch, so repeated calls with the same value do nothing: no
        // grants cleared and no Info sent.
        scope.launch {
            if (_cameraMode.value == on) return@launch
            _cameraMode.value = on
            // Any change of mode drops every permission, so a viewer granted under an earlier mode
            // must be granted again by starting a look.
            cameraViewers.clear()
            if (!on) {
                val current = session
                // Only a look opened under the mode ends; a pin-gated look started while the mode
                // was off keeps running.
                if (current != null && current.cameraMode) end(reason)
            }
            sendInfoToAll()
        }
    }

    /**
     * The set of linked devices changed. Removed devices lose any camera-viewing
     * grant and a fresh `Info` is broadcast to the remaining peers.
     */
    fun linked(devices: Set<Fingerprint>) {
        scope.launch {
            // retainAll returns true only when it removed someone, so Info is broadcast only when
            // a granted device actually went away.
            if (cameraViewers.retainAll(devices)) sendInfoToAll()
        }
    }

    /** This computer's cameras changed — regenerate what connected devices see without waiting to be asked. */
    fun sourcesChanged() { scope.launch { sendInfoToAll() } }

    // The handlers and watchers are cancelled first so nothing can start a new look, then the look
    // is ended with no reason: the pins are told, but nothing is recorded and neither the peer nor
    // Google Home is told.
    fun close() {
        registrations.forEach { it.cancel() }
        watchingRules.cancel()
        watchingPin.cancel()
        scope.launch { end(null) }
    }
    // ─── Remote imperative ───────────────────────────────────────────────

    /** Handles one message from a peer. */
    internal suspend fun received(peer: LinkPeer, message: RemoteCameraMessage) {
        // The watching in progress is the one between this pair, if any.
        val s = session?.takeIf { it.peer?.fingerprint == peer.fingerprint }
        when {
            // A listing is answered only to the peer that asked, with what that peer in particular
            // may see.
            message == RemoteCameraMessage.Listing -> send(peer, info(peer))
            message is RemoteCameraMessage.Start -> start(peer, message)
            message is RemoteCameraMessage.Pin -> pin(peer, message.pin)
            // Only clears the remembered pin for this peer; a look in progress is left running.
            message == RemoteCameraMessage.Forget -> pins.forget(peer.fingerprint)
            message == RemoteCameraMessage.Stop -> {
                // The viewer's stop ends their look; anyone else's only reaches the pins.
                if (s != null) end("viewer") else pins.ended(peer.fingerprint)
            }
            // Update, Talk and Signal from anyone but the current viewer find no session and are
            // dropped without reply.
            message is RemoteCameraMessage.Update -> s?.let { update(it, message) }
            message is RemoteCameraMessage.Talk -> s?.let { talk(it, message.on) }
            message is RemoteCameraMessage.Signal -> {
                if (s != null) signal(s, message)
            }
        }
    }

    // ─── Listing ─────────────────────────────────────────────────────────

    private fun info(peer: LinkPeer): RemoteCameraMessage.Info {
        // Builds the Info from the current rules, camera mode and sources each time, so it is
        // never cached between peers or calls.
        val rules = preferences.settings.value
        val cameraOn = _cameraMode.value
        // With access Nobody and the mode off, the answer carries no cameras, microphone or busy
        // state at all.
        if (rules.access == WatchAccess.Nobody && !cameraOn) {
            return RemoteCameraMessage.Info("nobody")
        }
        val sources = device.sources()
        return RemoteCameraMessage.Info(
            access = if (rules.access == WatchAccess.Nobody) "nobody" else "pin",
            cameras = sources.cameras,
            microphone = sources.microphone,
            cameraBlocked = sources.cameraBlocked,
            micBlocked = sources.micBlocked,
            busy = session != null || sources.busy,
            talk = rules.talk,
            cameraMode = cameraOn,
            permitted = cameraOn && peer.fingerprint in cameraViewers,
        )
    }

    /** Push a fresh `Info` to every connected device that speaks cameras. */
    internal fun sendInfoToAll() {
        // Only Mac peers, or peers offering "cameras", get the push; others still get Info when
        // they ask for a listing.
        link.connected.value.filter { it.isMac || it.offers("cameras") }.forEach { peer ->
            send(peer, info(peer))
        }
    }

    // ─── Start ───────────────────────────────────────────────────────────

    private suspend fun refusal(
        peer: LinkPeer,
        start: RemoteCameraMessage.Start,
    ): String? {
        // Checks run in a fixed order and the first failure names the refusal. For example, with
        // video and audio both asked, a blocked camera is returned before the microphone is looked
        // at; with neither asked the answer is "failed".
        val rules = preferences.settings.value
        if (!allowed()) return "not-included"
        // The camera mode opens the door even when access is Nobody.
        if (!_cameraMode.value && rules.access == WatchAccess.Nobody) return "off"
        // No pin set means nothing to check a viewer against.
        if (!pins.hasPin()) return "no-pin"
        val sources = device.sources()
        if (session != null || sources.busy) return "busy"
        if (start.video) {
            val blocked = sources.cameraBlocked
                ?: if (sources.cameras.isEmpty()) "camera-off" else null
            if (blocked != null) return blocked
        }
        if (start.audio) {
            val blocked = sources.micBlocked
                ?: if (!sources.microphone) "mic-off" else null
            if (blocked != null) return blocked
        }
        if (!start.video && !start.audio) return "failed"
        // A named camera must be one the device lists now; a missing id is "failed" rather than a
        // fallback to another camera.
        if (start.camera != null && sources.cameras.none { it.id == start.camera }) return "failed"
        // With the over-internet switch on any route is accepted; otherwise the route is fetched
        // and must be local.
        if (rules.overInternet) return null
        if (!local(route(peer))) return "internet-off"
        return null
    }

    /** The route the link reports for the peer; Unknown when it can't tell. */
    private suspend fun route(peer: LinkPeer): LinkRoute =
        try { link.pathStats(peer.fingerprint)?.route ?: LinkRoute.Unknown }
        catch (e: CancellationException) { throw e } catch (_: Exception) { LinkRoute.Unknown }

    /** Whether the route stays on the local network. */
    private fun local(route: LinkRoute): Boolean = RoutePriority.isLocal(route)

    // A refusal is sent back as an "ended" State. A viewer who needs the pin gets the pin screen
    // instead and must send Start again once it is right.
    private suspend fun start(peer: LinkPeer, start: RemoteCameraMessage.Start) {
        refusal(peer, start)?.let { reason ->
            log("Cameras: ${peer.name} refused: $reason")
            send(peer, RemoteCameraMessage.State("ended", reason = reason))
            return
        }
        // The pin gate. A permitted viewer in the camera mode is PIN-free;
        // everyone else answers the keypad first.
        val isCameraViewer = _cameraMode.value && peer.fingerprint in cameraViewers
        // A permitted camera-mode viewer skips the pin; anyone else still needing it gets the
        // keypad, with any lockout time.
        if (!isCameraViewer && pins.needed(peer.fingerprint)) {
            send(peer, pinAsk(peer)); return
        }
        // Checked again because refusal and the pin check suspend, and another look may have
        // opened in between.
        if (session != null) {
            send(peer, RemoteCameraMessage.State("ended", reason = "busy")); return
        }
        // In the camera mode, the viewer joins the permitted ones.
        if (_cameraMode.value && cameraViewers.add(peer.fingerprint)) {
            send(peer, info(peer))
        }
        // Read once so the Session flag and its time limit agree even if the mode flips during
        // construction.
        val cameraMode = _cameraMode.value
        val now = Session(peer, clock(), cameraMode).apply {
            // No camera named means the first one available.
            camera = start.camera ?: device.sources().cameras.firstOrNull()?.id
            video = start.video
            audio = start.audio
            // Ten minutes unless the camera mode opened it.
            endsAt = if (cameraMode) null
                     else clock() + 600_000L
        }
        session = now
        // The viewer hears "opening" before the indicator or the media connection exist.
        sendState(now)
        now.job = scope.launch { open(now) }
    }

    /** The pin screen, with the lockout if one is running. */
    private suspend fun pinAsk(peer: LinkPeer): RemoteCameraMessage.PinAsk {
        // With no lockout the pin screen carries no timing; otherwise the wait is counted from
        // now.
        val until = pins.lockedUntil(peer.fingerprint)
            ?: return RemoteCameraMessage.PinAsk(RemoteMessage.PinAsk())
        return RemoteCameraMessage.PinAsk(
            RemoteMessage.PinAsk(waitMs = (until - clock()).coerceAtLeast(0)),
        )
    }

    // Only answers the entry; a right pin does not open the look, so the viewer sends Start again
    // to begin.
    private suspend fun pin(peer: LinkPeer, message: RemoteMessage.Pin) {
        // A plan change can land mid-entry: nothing to check against anymore.
        if (preferences.settings.value.access == WatchAccess.Nobody && !_cameraMode.value) {
            send(peer, RemoteCameraMessage.State("ended", reason = "off")); return
        }
        val result = when (val check = pins.check(peer.fingerprint, message.pin, message.remember)) {
            PinCheck.Right -> RemoteMessage.PinResult("ok")
            is PinCheck.Wrong -> RemoteMessage.PinResult(
                "wrong",
                triesLeft = check.triesLeft,
                waitMs = check.nextWaitMs,
            )
            is PinCheck.Locked -> RemoteMessage.PinResult(
                "locked",
                waitMs = (check.until - clock()).coerceAtLeast(0),
            )
        }
        send(peer, RemoteCameraMessage.PinResult(result))
    }

    // ─── Opening ─────────────────────────────────────────────────────────

    private suspend fun open(s: Session) {
        // The indicator comes first: no camera opens without it.
        val started = try {
            // The indicator gets stop as its callback, so ending the look from this computer runs
            // the same teardown as any other stop.
            indicator.show(watching(s)) { stop() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log("Cameras: the indicator failed: $e")
            false
        }
        // The indicator may take a while; if the look was ended or replaced meanwhile, nothing
        // more is done.
        if (session !== s) return
        if (!started) {
            end("not-shown")
            return
        }
        _watched.value = watching(s)
        val rules = preferences.settings.value
        // No chime for a camera-mode look, which is opened without asking this computer's user
        // each time.
        if (rules.chime && !s.cameraMode) indicator.chime()

        // A Google Home call answers the offer it came with.
        if (s.call != null) {
            openHome(s, s.call)
            return
        }

        val peer = s.peer ?: return
        try {
            val route = route(peer)
            // Ice servers are fetched only when the over-internet switch is on; a local-only look
            // opens with none.
            val servers = if (rules.overInternet) ice.fresh() else emptyList()
            if (session !== s) return
            // The starting quality comes from the link's route, before any media stats exist.
            s.quality = CameraQuality.of(route)
            val connection = media.open(peer.fingerprint.value, servers, events(s))
            s.connection = connection
            s.opened = true
            // Camera and microphone are attached before the offer is made, so what they carry is
            // in it.
            sendSources(s, connection)
            val offer = connection.offer()
            if (session === s) send(peer, RemoteCameraMessage.Signal("offer", sdp = offer))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log("Cameras: opening failed: $e")
            if (session === s) end("failed")
            return
        }
        // Retuned while it plays, and ended if the path never comes up.
        scope.launch { watchPath(s) }
        scope.launch { waitForPath(s) }
    }

    /** Answers a Google Home call with the offer it came with. */
    private suspend fun openHome(s: Session, call: String) {
        val calls = home ?: return
        try {
            val servers = ice.fresh()
            if (session !== s) return
            s.quality = CameraQuality.Internet
            // The fixed HOME_TAG stands in for a peer fingerprint, since a call has no peer.
            val connection = media.open(HOME_TAG, servers, events(s))
            s.connection = connection
            s.opened = true
            // home always sets the offer for a call session, and a null one throws into the
            // failure path below.
            val offer = checkNotNull(s.offer)
            // The sources are attached through the callback, during answering, so what is sent is
            // part of the answer.
            val answer = connection.answerSending(offer) { sendSources(s, connection) }
            if (session !== s) return
            calls.answer(call, answer)
            log("Cameras: answered Google Home")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log("Cameras: Google Home's look failed: $e")
            if (session === s) end("failed")
            return
        }
        scope.launch { watchPath(s) }
        scope.launch { waitForPath(s) }
        // Google Home hanging up ends the look here too.
        scope.launch { endLostHomeCall(calls, call, s) }
    }

    // Waits until Google Home hangs up, then ends the session if it is still current; the "viewer"
    // reason keeps end from closing the call a second time.
    private suspend fun endLostHomeCall(calls: HomeCameraCalls, call: String, now: Session) {
        try {
            calls.ended(call)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops; other errors are only logged,
            // and the ending below still runs.
            throw e
        } catch (e: Exception) {
            log("Cameras: lost Google Home's call: $e")
        }
        if (session === now) end("viewer")
    }

    /**
     * Delivers what `start` offered, and clears the claim on what it couldn't
     * deliver — offering video isn't holding video.
     */
    private fun sendSources(s: Session, connection: MediaConnection) {
        // Requested video is dropped at Audio quality. If the camera or microphone cannot be
        // attached, the request is cleared, so State and the indicator show what was really
        // delivered.
        if (s.video && s.quality != CameraQuality.Audio) {
            if (connection.camera(s.camera, s.quality)) s.sentVideo = true
            else s.video = false
        }
        if (s.audio) {
            if (connection.microphone(true)) s.sentAudio = true
            else s.audio = false
        }
    }

    /** A look whose path never comes up is ended. */
    private suspend fun waitForPath(s: Session) {
        // Thirty seconds after opening, a look whose path never reported connected is ended with
        // "no-path".
        delay(30_000L)
        if (session === s && !s.live) end("no-path")
    }

    // ─── The control loop ────────────────────────────────────────────────

    private suspend fun watchPath(s: Session) {
        // Ticks every PATH_MS while this look stays current, checking the time limit first, then
        // the route, then the quality.
        while (session === s) {
            delay(PATH_MS)
            if (session !== s) return

            s.endsAt?.let { if (clock() >= it) { end("time"); return } }

            val connection = s.connection ?: continue
            // Failed stats count as no stats; when PathStats cannot be built from them the tick is
            // skipped.
            val stats = runCatching { connection.stats() }.getOrDefault(emptyList())
            if (session !== s) return
            val path = PathStats.from(stats) ?: continue

            // The question that can END the look — not the quality.
            val state = path.route
            // An Unknown route never ends the look; only a route known to leave the local network
            // does, and only while the internet switch is off.
            if (!preferences.settings.value.overInternet && !local(state) && state != LinkRoute.Unknown) {
                end("internet-off"); return
            }

            // Quality follows the room the path has to send.
            val wanted = CameraQuality.of(state, path.sendRoomBps)
            // A call never drops to audio only.
            val want = if (s.call != null && wanted == CameraQuality.Audio) {
                CameraQuality.Relay
            } else wanted
            if (want == s.quality) continue
            s.quality = want
            if (s.video) {
                // At Audio quality the camera gets null for both id and quality; s.video stays
                // true, so a later better quality attaches the same camera again.
                connection.camera(
                    s.camera.takeIf { want != CameraQuality.Audio },
                    want.takeIf { it != CameraQuality.Audio },
                )
            }
            sendState(s)
        }
    }

    // The callbacks keep the Session they were made for and act only while it is still current.
    private fun events(s: Session) = object : MediaEvents {
        // From the moment candidates can exist — the offer is out while they collect.
        override fun candidate(candidate: String, mid: String?, line: Int?) {
            // A call has no peer, so its candidates are never sent on the link.
            scope.launch { sendCandidate(s, candidate, mid, line) }
        }

        override fun path(connected: Boolean) {
            scope.launch {
                if (session !== s) return@launch
                // A call doesn't survive losing its path.
                if (s.call != null && !connected) { end("no-path"); return@launch }
                s.live = connected
                sendState(s)
            }
        }

        // A failed close is recorded as "failed"; any other close ends the look with "ended".
        override fun closed(failed: Boolean) {
            scope.launch {
                if (session === s) end(if (failed) "failed" else "ended")
            }
        }

        // Losing the camera mid-look ends it rather than freezing the picture.
        override fun cameraLost() {
            // Only a look sending video ends; an audio-only look goes on.
            scope.launch {
                if (session === s && s.video) end("failed")
            }
        }
    }

    // Ignored until the connection exists; answers are applied once, and candidates are held until
    // the answer has been accepted.
    private suspend fun signal(s: Session, message: RemoteCameraMessage.Signal) {
        val connection = s.connection ?: return
        when (message.kind) {
            "answer" -> message.sdp?.let {
                try {
                    // Candidates held in early are applied in arrival order, right after the
                    // answer is accepted, then the list is cleared.
                    connection.accept(it)
                    s.answered = true
                    s.early.forEach { held ->
                        held.candidate?.let { c ->
                            connection.addCandidate(c, held.mid, held.line)
                        }
                    }
                    s.early.clear()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    log("Cameras: the answer failed: $e")
                    if (session === s) end("failed")
                }
            }
            "ice" -> if (message.from != "watched") {
                // Before the answer, candidates are kept rather than applied, since the connection
                // cannot take them yet.
                if (!s.answered) s.early.add(message)
                else message.candidate?.let { c ->
                    connection.addCandidate(c, message.mid, message.line)
                }
            }
        }
    }

    // Ignored before the connection exists. Changes are applied in order: time limit, camera,
    // video, then microphone. A look left with neither video nor audio ends with "viewer".
    private fun update(s: Session, message: RemoteCameraMessage.Update) {
        val connection = s.connection ?: return
        if (message.keepGoing && !s.cameraMode) {
            // Extends the limit to ten minutes from now, not from the old end; a camera-mode look
            // has no limit to extend.
            s.endsAt = clock() + 600_000L
        }
        val sources = device.sources()
        // A camera that isn't here anymore is ignored.
        val camera = message.camera?.takeIf { id -> sources.cameras.any { it.id == id } }
        if (camera != null) s.camera = camera
        message.video?.let { on ->
            val allow = on && sources.cameraBlocked == null && s.quality != CameraQuality.Audio
            s.video = allow
            if (allow) s.video = connection.camera(s.camera, s.quality)
            else connection.camera(null, null)
            // Remembers whether video was ever delivered.
            s.sentVideo = s.sentVideo || s.video
        }
        // A camera switch with no video field moves the running video to the new camera at the
        // current quality.
        if (message.video == null && camera != null && s.video) {
            connection.camera(camera, s.quality)
        }
        message.audio?.let { on ->
            val allow = on && sources.micBlocked == null
            // Turning the microphone on keeps what microphone() returns; turning it off always
            // leaves audio false.
            s.audio = if (allow) connection.microphone(true).also { if (it) s.sentAudio = true }
                      else { connection.microphone(false); false }
        }
        if (!s.video && !s.audio) { end("viewer"); return }
        show(s)
        sendState(s)
    }

    // Talk is on only when asked and allowed by the rules; an unchanged value still answers with a
    // State so the viewer stays in step.
    private fun talk(s: Session, on: Boolean) {
        val allow = on && preferences.settings.value.talk
        if (allow == s.talk) { sendState(s); return }
        s.talk = allow
        s.connection?.speaker(allow)
        show(s)
        sendState(s)
    }

    // Keeps the watched flow and the indicator showing the same value.
    private fun show(s: Session) {
        val value = watching(s)
        _watched.value = value
        indicator.update(value)
    }

    private fun watching(s: Session) = Watching(
        viewer = s.viewer,
        // A camera that isn't advertised anymore is named by nobody.
        camera = s.camera?.let { id -> device.sources().cameras.firstOrNull { it.id == id }?.name },
        video = s.video,
        audio = s.audio,
        talk = s.talk,
        cameraMode = s.cameraMode,
        cameraId = s.camera,
    )

    // The session is cleared first, so every coroutine and callback still holding the old Session
    // sees it is stale. Connection close failures are swallowed so the indicator is always hidden.
    private fun end(reason: String?) {
        val s = session ?: return
        session = null
        s.job?.cancel()
        s.connection?.let { runCatching { it.close() } }
        indicator.hide()
        _watched.value = null

        // A dropped link and a finished look are told apart to the pins.
        s.peer?.let { if (reason == "link") pins.dropped(it.fingerprint) else pins.ended(it.fingerprint) }

        reason ?: return // no reason: nothing is recorded or told

        // Recorded only when a connection was opened.
        if (s.opened) {
            preferences.record(
                WatchRecord(
                    s.viewer, s.startedAt, clock(), s.sentVideo, s.sentAudio, reason,
                    cameraMode = s.cameraMode,
                ),
            )
        }
        // The viewer gets the reason; a call has no peer and is told only through Google Home.
        s.peer?.let { send(it, RemoteCameraMessage.State("ended", reason = reason)) }

        // Google Home is told the look ended, unless the call ended it.
        val calls = home
        // Google Home is told only when something other than its own hang-up ended the call.
        if (s.call != null && calls != null && reason != "viewer") {
            scope.launch { closeHome(calls, s.call, reason) }
        }
        // Everyone sees the camera free again.
        sendInfoToAll()
    }

    /** Tells the viewer where the look stands. */
    private fun sendState(s: Session) {
        // A call has no peer, so its state is never sent. micAvailable reflects the talk rule, not
        // the device's microphone.
        val rules = preferences.settings.value
        val peer = s.peer ?: return
        send(
            peer,
            RemoteCameraMessage.State(
                if (s.live) "live" else "opening",
                camera = s.camera,
                video = s.video,
                audio = s.audio,
                quality = s.quality.wire,
                endsInMs = s.endsAt?.let { (it - clock()).coerceAtLeast(0) },
                talking = s.talk,
                micAvailable = rules.talk,
            ),
        )
    }

    // Forwards an ICE candidate for one session to that session's peer, as a signal from the
    // watched side.
    private fun sendCandidate(now: Session, candidate: String, mid: String?, line: Int?) {
        val peer = now.peer ?: return
        // Sessions replaced since the candidate arose send nothing.
        if (session !== now) return
        send(peer, RemoteCameraMessage.Signal("ice", candidate = candidate, mid = mid, line = line, from = "watched"))
    }

    private fun send(peer: LinkPeer, message: RemoteCameraMessage) {
        link.send(peer.fingerprint, RemoteCameraMessages, message)
    }

    // PATH_MS paces watchPath, HOME_TAG names a call's connection, and HOME_CALLS_KEPT bounds the
    // remembered call ids.
    private companion object {
        /** How often a look asks the connection where it stands. */
        const val PATH_MS = 5000L

        /** The media connection's id for a Google Home call. */
        const val HOME_TAG = "google-home"

        /** How many Google Home call ids are remembered. */
        const val HOME_CALLS_KEPT = 16
    }
}
