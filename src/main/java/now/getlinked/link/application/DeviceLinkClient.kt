/*
 * Keeps this device linked to each of its Macs by giving every Mac a MacDialer whose coroutine
 * dials through the transport, hands the connection to LinkSessions with a handshake, waits for
 * that session to close and then retries, waits for a wake or stops. The public calls (start,
 * connectNow, called, disconnect, and the network and route changes) run through the LinkThread
 * and mostly end in dial or in waking dialers, followed by publish, which rebuilds macs from the
 * peer store, each dialer's state and the holds. Session events come back through the
 * LinkSessions.Owner built in sessionEvents, which updates dialer state, settles moves and
 * refreshes the stored peers. A move dials a second connection for a Mac that already has a
 * session, and the moving, dialling, elseClose and movingOn maps track it until the new session
 * opens or closes. start must run first, because running gates every dial and the identity key is
 * read inside start's scope.
 */
package now.getlinked.link.application

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource

import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.domain.LinkRole
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.MacAway
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinkState
import now.getlinked.link.domain.MacLinks
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.PathStats
import now.getlinked.link.domain.Reach
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReconnectOrder
import now.getlinked.link.domain.ReconnectSchedule
import now.getlinked.link.domain.Refusal
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.domain.VideoCount
import now.getlinked.link.domain.VideoFrame
import now.getlinked.link.ports.ChannelHandler
import now.getlinked.link.ports.ControlHandler
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.IdentityStore
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.LinkDiscovery
import now.getlinked.link.ports.LinkLanes
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.LinkThread
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.PeerFilter
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.SessionListener

/**
 * Keeps this device linked to its Macs: it dials them, answers their calls, runs the sessions
 * and publishes each Mac's link state.
 */
class DeviceLinkClient(
    /** Opens outbound connections to a Mac. */
    private val transport: LinkTransport,
    /** Which Macs are around, and whether one is away. */
    private val discovery: LinkDiscovery,
    private val identityStore: IdentityStore,
    private val peerStore: PeerStore,
    profile: LinkProfile,
    private val crypto: LinkCrypto,
    private val scope: CoroutineScope,
    private val timeSource: TimeSource = TimeSource.Monotonic,
    /** Where background handlers run; null leaves that to the sessions. */
    private val background: CoroutineContext? = null,
    /** Per-Mac reachability and its backoff. */
    private val reach: Reachability = Reachability(),
    /** Which peers the sessions and the handshake accept. */
    private val filter: PeerFilter = PeerFilter.All,
    private val log: (String) -> Unit = {},
    /** Whether the device is online; a failure while offline is reported as offline. */
    private val online: () -> Boolean = { true },
    /** Why no relay is available, if none is. */
    private val noRelay: () -> NoRelay = { NoRelay.Tried },
    private val thread: LinkThread = LinkThread.here,
    features: CoroutineContext? = null,
    /** The Macs held (not dialled) at start. */
    heldAtStart: Set<Fingerprint> = emptySet(),
    /** Told every change to the held Macs. */
    heldChanged: (Set<Fingerprint>) -> Unit = {},
    /** The current network's id, or null when it is unknown. */
    private val networkId: () -> String? = { null },
    /** How long a Mac is redialled after its live session dropped. */
    private val reconnectFor: () -> Duration = { ReconnectSchedule.LIVE_FOR },
    /** Tracks each Mac's Connect stage. */
    val stages: ConnectStages = ConnectStages.NONE,
) : LinkChannel, DeviceLink {
    // Volatile because coroutines read it off the thread, and every new LinkHandshake copies it,
    // so a changed profile reaches only handshakes begun after the change.
    @Volatile
    var profile: LinkProfile = profile

    // Holds every session, its handlers and the connected flow; most LinkChannel calls below pass
    // straight through to it.
    private val sessions =
        LinkSessions(
            scope = scope,
            timeSource = timeSource,
            background = background,
            log = log,
            features = features,
        )

    /** The scope's context without its job, for work that must not be cancelled with it. */
    private val owner = scope.coroutineContext.minusKey(Job)

    // Seeded from the peer store and reassigned wherever this class changes the store:
    // peersChanged, forget, and the owner's forgotten and opened callbacks.
    private val mutableLinked = MutableStateFlow(linkedMacs())
    // Written only by publish, which replaces the whole list each time.
    private val mutableMacs = MutableStateFlow<List<MacLink>>(emptyList())
    // A Mac is added when its dialer starts redialling after a live session dropped, and removed
    // when that redialling ends, is given up or is stopped.
    private val mutableReconnects = MutableStateFlow<Set<Fingerprint>>(emptySet())

    /** The Macs being redialled after their live session dropped. */
    val reconnects: StateFlow<Set<Fingerprint>> = mutableReconnects.asStateFlow()

    // Each linked Mac with its dial state, in the order MacLinks.ordered gives; publish rebuilds
    // it after every change that could alter a state.
    override val macs: StateFlow<List<MacLink>> = mutableMacs.asStateFlow()

    /** The Macs in the peer store, shared ones left out. */
    override val linked: StateFlow<List<LinkPeer>> = mutableLinked.asStateFlow()
    // Seeded with heldAtStart; dial asks it through reached whether a given kind of ask may dial a
    // Mac, and disconnects and on-purpose drops add to it.
    private val held = PairHolds(heldAtStart, heldChanged)
    // One dialer per Mac, created on its first dial and kept while idle, until the Mac leaves the
    // store, is forgotten or stop clears them all.
    private val dialers = mutableMapOf<Fingerprint, MacDialer>()
    // Null means stopped: dial, answer, dial(connection) and the route handlers then do nothing,
    // and connections handed in are closed.
    private var running: CoroutineScope? = null
    // Gates dialByItself; start sets it from its argument and a later start can only switch it on.
    private var dialsByItself = true
    // Replaced by a fresh deferred on every start, so code awaiting it after a restart waits for
    // the new read.
    private var identity = CompletableDeferred<LinkKeyPair>()
    // The key once read, so answer can run the handshake without launching a waiter.
    private var key: LinkKeyPair? = null

    // Owner and filter are set before anything can open a session, and the first publish makes
    // macs list every linked Mac as Idle from the start.
    init {
        sessions.owner = sessionEvents()
        sessions.filter = filter
        // A Mac reporting it is on this network is a better route for its session.
        sessions.handleOnLink("link.network") { peer, _ ->
            if (peer.isMac) betterRouteCame(peer.fingerprint, LinkRoute.SameNetwork)
        }
        publish()
    }

    /** Stop redialling a Mac whose live session dropped. */
    fun cancelReconnect(mac: Fingerprint) =
        thread.run {
            // Only an existing dialer is told; the Mac is not held, so a later ask may dial it
            // again.
            dialers[mac]?.stopReconnecting()
        }

    override val connected: StateFlow<List<LinkPeer>>
        get() = sessions.connected

    val recovering: StateFlow<Set<Fingerprint>>
        get() = sessions.recovering

    override val lanes: LinkLanes?
        get() = sessions.lanes

    /** Install the lanes made over this client's sessions. */
    fun wireLanes(make: (LinkSessions) -> LinkLanes) {
        // Replaces any earlier lanes; the lanes property reads them back from sessions.
        sessions.lanes = make(sessions)
    }

    /**
     * Start reaching the Macs. Calling it again while running only turns dialling by itself on,
     * never off.
     */
    fun start(dialling: Boolean = true) =
        thread.run {
            // A repeat call: dialling=true with self-dialling off turns it on and dials the
            // default Macs; dialling=false leaves everything as it is.
            running?.let {
                if (dialling && !dialsByItself) {
                    dialsByItself = true
                    dialByItself()
                }
                return@run
            }
            dialsByItself = dialling
            // The SupervisorJob is a child of scope's job, so cancelling scope ends this run too,
            // while one failing dialer does not cancel the others; stop cancels only this run.
            val run = CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext[Job]))
            running = run
            val deferred = CompletableDeferred<LinkKeyPair>()
            identity = deferred

            // Read inside the run so stop also cancels a read still retrying.
            run.launch {
                val opened = openIdentity()
                key = opened
                deferred.complete(opened)
            }
            // Dialers may start before the key is read: each dialer's coroutine awaits identity
            // before its first dial.
            dialByItself()
        }

    /** Read the identity key, retrying with a doubling wait until it can be read. */
    private suspend fun openIdentity(): LinkKeyPair {
        // Waits double from FIRST_RETRY up to LAST_RETRY: 2, 4, 8, 16, 32, then 60 seconds for
        // every later attempt.
        var wait = FIRST_RETRY
        while (true) {
            try {
                return identityStore.identityKey()
            } catch (failure: CancellationException) {
                throw failure
            } catch (failure: Exception) {
                delay(wait)
                wait = minOf(wait * 2, LAST_RETRY)
            }
        }
    }

    /** Stop every Mac dialer and close every session. */
    fun stop() =
        thread.run {
            // Stopping twice does nothing.
            val run = running ?: return@run
            running = null
            // Cancels every dialer job and any pending identity read; the dialers are then dropped
            // without their own cancel, and closeAll closes every session instead.
            run.cancel()
            dialers.clear()
            mutableReconnects.value = emptySet()
            sessions.closeAll("the app stopped")
            publish()
        }

    /**
     * Wake every running dialer now. [afresh] resets what is known about reachability; [byUser]
     * also lifts every hold.
     */
    fun connectNow(afresh: Boolean = false, byUser: Boolean = false) =
        thread.run {
            // Forgets reachability and backoff before the wakes below, so woken dialers retry at
            // once.
            if (afresh) reach.reset()

            // Holds are lifted even while stopped, and publish shows it straight away.
            if (byUser && held.peers.isNotEmpty()) {
                held.liftAll()
                publish()
            }
            if (running == null) return@run

            // Starts the default Macs that lack a running dialer, then wakes every running one, as
            // the user when byUser is set.
            dialByItself()
            dialers.values.filter { it.isRunning }.forEach { it.wake(byUser = byUser) }
        }

    /** Dial one Mac now, as the user asked. */
    fun connectNow(mac: Fingerprint) =
        thread.run {
            // Why.User counts as the user's own ask: it marks the link userOpened and gives the
            // dialer a fresh CONNECT_FOR window.
            dial(mac, Why.User)
        }

    /**
     * Open a link to a Mac: at once when a session is up, otherwise after dialling it, waiting
     * at most [within].
     */
    suspend fun open(mac: Fingerprint, within: Duration = OPEN_WITHIN): Reach<LinkLease> =
        withContext(owner) {
            // A session already up is leased at once, without dialling.
            connectedTo(mac)?.let { return@withContext Reach.Reached(MacLease(it)) }

            // A new press starts without the last press's failure.
            dialers[mac]?.userFailure = null
            // dial may do nothing (stopped, unknown Mac, or the holds refuse a Connect ask); the
            // wait below then runs out and the result falls back to AwakeNoAnswer.
            dial(mac, Why.User)

            // A timeout yields null quietly; the connected list is read again below instead of
            // using this result.
            withTimeoutOrNull(within) {
                sessions.connected.first { peers -> peers.any { it.fingerprint == mac } }
            }

            connectedTo(mac)?.let { return@withContext Reach.Reached(MacLease(it)) }
            // The dialer's last user failure explains the miss when it has one, for example a
            // refusal or NoPath.
            Reach.Failed(
                dialers[mac]?.userFailure ?: ReachFailure.AwakeNoAnswer,
            )
        }

    private fun connectedTo(mac: Fingerprint): LinkPeer? = sessions.connected.value.firstOrNull { it.fingerprint == mac }

    /**
     * The Mac called this device. A pressed call dials it; a call by the user dials it back
     * unless it is held; otherwise only a running dialer is woken.
     */
    fun called(mac: Fingerprint, byUser: Boolean, pressed: Boolean = false) =
        thread.run {
            // A pressed call dials with the Connect ask but not as the user's own ask, so the
            // dialer gets no user try window; an unpressed user call dials back only when the Mac
            // is not held.
            if (pressed) {
                dial(mac, Why.Called)
            } else if (byUser && mac !in held) {
                dial(mac, Why.CalledBack)
            } else {
                // Any other call only touches a dialer that is already running: the Mac is marked
                // reached and woken without a user ask.
                val dialer = dialers[mac]
                if (dialer?.isRunning == true) {
                    reach.reached(mac)
                    dialer.wake(byUser = false)
                }
            }
            // Every call ends by resetting reachability and waking all running dialers, not as the
            // user.
            connectNow(afresh = true)
        }

    /**
     * The local network appeared: open Mac sessions are moved onto it, or, with none open,
     * every dialer is woken afresh.
     */
    fun localNetworkCame() =
        thread.run {
            // Only Mac sessions that LinkSessions still holds are candidates for the move.
            val open = sessions.connected.value.filter { it.isMac }.mapNotNull { sessions.session(it.fingerprint) }
            if (open.isEmpty()) {
                connectNow(afresh = true)
                return@run
            }

            // Launched in scope rather than the run, so it still fires after a stop; move then
            // skips any Mac whose session has gone.
            scope.launch {
                // Let the new route settle before moving onto it.
                delay(ROUTE_SETTLES)
                thread.run {
                    // Each session's peer is read after the delay; a session that has no peer yet
                    // is not moved.
                    open.forEach { session -> session.peer?.let { moveUp(it.fingerprint, LinkRoute.SameNetwork) } }
                }
            }
        }

    /** USB was plugged in for a Mac. */
    fun wiredPathCame(mac: Fingerprint) =
        thread.run {
            // Ignored while stopped, for a Mac not in the store, or for a held Mac.
            if (running == null || allMacs().none { it.fingerprint == mac }) return@run
            if (mac in held) return@run
            reach.reached(mac)

            // No session yet means a plain self-dial; with one, the open session is re-dialled
            // over the wire.
            if (sessions.session(mac) == null) {
                dial(mac, Why.ByItself)
            } else {
                // Already linked; move the session onto the wire.
                moveUp(mac, LinkRoute.Usb)
            }
        }

    /** A better route to a Mac appeared: move its open session onto it. */
    fun betterRouteCame(mac: Fingerprint, route: LinkRoute) =
        thread.run {
            // Nothing moves while stopped or when the Mac has no session.
            if (running == null) return@run
            if (sessions.session(mac) == null) return@run
            moveUp(mac, route)
        }

    // Always passes a route, so only Macs with an open session are moved.
    private fun moveUp(mac: Fingerprint, route: LinkRoute) {
        move(mac, route)
    }

    /**
     * Dial a Mac again to move its session. With a [route], only an open session is moved;
     * without one, the Mac is dialled afresh.
     */
    private fun move(mac: Fingerprint, route: LinkRoute?) {
        val open = sessions.session(mac)
        // With a route, a move needs an open session; without one the Mac is dialled afresh.
        if (route != null && open == null) return

        // One move per Mac at a time: dialling covers the connect, moving covers the handshake
        // until its session opens or closes.
        if (mac in moving || mac in dialling) {
            log("Link: $mac: a move is under way already; not moving again")
            return
        }
        // Removed in the finally below, so a throwing connect or a cancelled scope still clears
        // it.
        dialling.add(mac)

        scope.launch {
            try {
                // Dialled not as the user and without relayOnly, leaving the path choice to the
                // transport.
                val answer = transport.connect(mac, false, false, ANSWER_WITHIN)
                val connection = (answer as? Dialled.Up)?.connection
                if (connection == null) {
                    log("Link: $mac: no path for the move")
                    thread.run {
                        if (elseClose.remove(mac)) {
                            sessions.close(mac, "this side's network changed: connecting afresh")
                        }
                    }
                    return@launch
                }
                // Waits for the key read by start before the handshake can run.
                val keyPair = identity.await()
                val network = networkId()
                // Registered on the thread where opened and closed look it up: moving lets them
                // tell that a move landed or failed, and movingOn keeps the network it was dialled
                // on.
                thread.run {
                    val moved = sessions.add(
                        connection,
                        LinkHandshake(
                            role = LinkRole.Device,
                            crypto = crypto,
                            identity = keyPair,
                            profile = profile,
                            trust = trust(),
                        ),
                    )
                    moving[mac] = moved
                    if (network != null) movingOn[mac] = network
                }
            } finally {
                thread.run { dialling.remove(mac) }
            }
        }
    }

    /**
     * The network changed: every session the user opened on another network is dialled
     * afresh, and the old one is closed once the new one is in.
     */
    fun networkChanged() =
        thread.run {
            // With the current network unknown, nothing is moved.
            val now = networkId() ?: return@run
            // Only links the user opened whose recorded network is known and differs; opened on
            // network A and now on B is moved, opened on A and still on A is not.
            val changed = dialers.values.filter { it.userOpened && it.openedOn != null && it.openedOn != now }
            changed.forEach { dialer ->
                val mac = dialer.mac
                // elseClose asks closed to shut the old session if the move fails, so the Mac is
                // not left on the stale network.
                if (mac !in moving) {
                    elseClose += mac
                    move(mac, null)
                }
            }
        }

    // A Mac's replacement session, from its dial until it opens or closes.
    private val moving = mutableMapOf<Fingerprint, LinkSession>()
    // Macs whose move is still connecting, so a second move is not started.
    private val dialling = mutableSetOf<Fingerprint>()
    // Macs whose old session is closed if their move fails.
    private val elseClose = mutableSetOf<Fingerprint>()
    // The network each move was dialled on, handed to the dialer when the move lands.
    private val movingOn = mutableMapOf<Fingerprint, String>()

    /** Cancel Connect on every Mac still dialling without a session. */
    fun cancelConnect() =
        thread.run {
            // Does nothing while stopped.
            val run = running ?: return@run
            val byItself = macsByItself()
            dialers.values
                .filter { it.isRunning && sessions.session(it.mac) == null }
                .forEach { dialer ->
                    dialer.connectFailed = false
                    // A Mac dialled by itself goes back to dialling unasked.
                    if (dialer.mac in byItself) {
                        // A default Mac is restarted cleanly: cancel drops its user window and
                        // reconnect steps, and start dials again without a user ask.
                        dialer.cancel()
                        dialer.start(run, byUser = false)
                    } else {
                        // Others are left Idle but not held, so a later ask may dial them.
                        dialer.leave("the user cancelled Connect")
                    }
                }
            publish()
        }

    /** The peer store changed: recompute the linked Macs and drop what no longer applies. */
    fun peersChanged() =
        thread.run {
            // Recomputed first so publish below lists the store's current Macs.
            mutableLinked.value = linkedMacs()
            val dialable = allMacs()
                .map { it.fingerprint }
                .toSet()
            // Dialers for Macs gone from the store are cancelled and their sessions closed.
            dialers.keys.filter { it !in dialable }.forEach { mac ->
                dialers.remove(mac)?.cancel()
                sessions.close(mac, "removed through the account")
            }

            // A held peer is paused by the device limit, any other was removed.
            val offered = peerStore.peers
                .map { it.fingerprint }.toSet()
            // Sessions of peers no longer offered are closed, with a reason that tells a
            // device-limit hold from a removal.
            sessions
                .connected
                .value
                .filter { it.fingerprint !in offered }
                .forEach { sessions.close(it.fingerprint, if (peerStore.holds(it.fingerprint)) "paused by the device limit" else "removed through the account") }
            // New default Macs are dialled only while running.
            if (running != null) dialByItself()
            publish()
        }

    /** Run the dialer's handshake over an outbound connection. */
    suspend fun dial(connection: LinkConnection): LinkSession? =
        withContext(owner) {
            // dial(connection) is the entry for a connection made elsewhere; it runs under owner,
            // which has no job of its own.
            if (running == null) {
                // Nobody would hold a connection made while stopped.
                connection.close()
                return@withContext null
            }

            // The Dialer role is used here, whereas MacDialer dials as Device and inbound
            // connections run as Answerer.
            val keyPair = identity.await()
            sessions.add(
                connection,
                LinkHandshake(
                    role = LinkRole.Dialer,
                    crypto = crypto,
                    identity = keyPair,
                    profile = profile,
                    trust = trust(),
                ),
            )
        }

    /** Run the answerer's handshake over an inbound connection. */
    fun answer(connection: LinkConnection) =
        thread.run {
            // An inbound connection is closed at once while stopped.
            val run = running
            if (run == null) {
                // Nobody would hold a connection accepted while stopped.
                connection.close()
                return@run
            }

            // With the key already read, the handshake starts at once with no coroutine.
            val known = key
            if (known != null) {
                add(connection, known)
                return@run
            }
            // Wait for the identity; the connection is closed if that fails.
            val waiting = identity
            // Launched in the run, so stop cancels the wait; the completion handler closes the
            // connection on cancellation or on any failure.
            run.launch {
                add(connection, waiting.await())
            }.invokeOnCompletion { failure -> if (failure != null) connection.close() }
        }

    private fun add(
        connection: LinkConnection,
        identity: LinkKeyPair,
    ) {
        sessions.add(
            connection,
            LinkHandshake(
                role = LinkRole.Answerer,
                crypto = crypto,
                identity = identity,
                profile = profile,
                trust = trust(),
            ),
        )
    }

    /** Stop every dialer still without a session and leave its Mac waiting. */
    fun stopTrying() =
        thread.run {
            // Unlike cancelConnect, every dialer without a session stops, default Macs included,
            // and none is restarted.
            dialers.values
                .filter { it.isRunning && sessions.session(it.mac) == null }
                .forEach { dialer ->
                    dialer.connectFailed = false
                    dialer.leave("the user cancelled reconnecting")
                    // Overwrites the Idle that leave sets, so macs shows the Mac as waiting.
                    dialer.state = MacLinkState.Waiting()
                }
            publish()
        }

    /** Disconnect a Mac and hold it so it is not dialled again. */
    fun disconnect(mac: Fingerprint) =
        thread.run {
            // Held first, so nothing the teardown sets off dials it again.
            held.hold(mac)
            // Leave closes only a session that never opened; the close below ends an open one.
            dialers[mac]?.leave("the user disconnected it")
            sessions.close(mac, "disconnected")
            publish()
        }

    /** Disconnect and hold every Mac that is connected, dialling or dialled by itself. */
    fun disconnectMacs() =
        thread.run {
            // All Macs in the store, shared ones included.
            val macs = allMacs().map { it.fingerprint }.toSet()
            val connected = sessions.connected.value
                .map { it.fingerprint }.filter { it in macs }
            // Dialers still trying, with or without a session.
            val dialling = dialers.values.filter { it.isRunning }.map { it.mac }

            (connected + dialling + macsByItself()).toSet().forEach { mac ->
                held.hold(mac)
                // Each Mac is held before its teardown, as in disconnect.
                dialers[mac]?.leave("the user disconnected it")
                sessions.close(mac, "disconnected")
            }
            publish()
        }

    /** Close one peer's session. */
    fun close(peer: Fingerprint, reason: String) =
        thread.run {
            sessions.close(peer, reason)
        }

    // The store is read through a lambda, so each handshake checks the peers as they are when it
    // runs.
    private fun trust() =
        LinkHandshake.Trust.of({ peerStore.peers }, filter)

    /** Remove a remembered Mac and stop dialling it. */
    override fun forget(fingerprint: Fingerprint) =
        thread.run {
            // The store and the linked list change before the session is unlinked, so any dial the
            // teardown starts finds the Mac gone.
            peerStore.forget(fingerprint)
            mutableLinked.value = linkedMacs()
            sessions.unlink(fingerprint, "removed on the device")
            forgotten(fingerprint)
        }

    // Cancelling the dialer also closes a session that never opened.
    private fun forgotten(mac: Fingerprint) {
        dialers.remove(mac)?.cancel()
        publish()
    }

    // These LinkChannel calls pass straight to sessions without going through the thread.
    override fun send(to: Fingerprint, message: ControlMessage): Boolean = sessions.send(to, message)

    override fun send(to: Fingerprint, channel: ChannelId, body: ByteArray): Boolean = sessions.send(to, channel, body)

    override fun sendVideo(to: Fingerprint, channel: ChannelId, frame: VideoFrame, lossy: Boolean): Boolean = sessions.sendVideo(to, channel, frame, lossy)

    override suspend fun pathStats(to: Fingerprint): PathStats? = sessions.pathStats(to)

    override fun backlog(to: Fingerprint): Long = sessions.backlog(to)

    override fun wired(to: Fingerprint): Boolean = sessions.wired(to)

    override fun videoCount(to: Fingerprint, channel: ChannelId): VideoCount = sessions.videoCount(to, channel)

    override fun videoWaiting(to: Fingerprint, channel: ChannelId): Int = sessions.videoWaiting(to, channel)

    override fun handle(type: String, handler: ControlHandler): LinkRegistration = sessions.handle(type, handler)

    override fun handle(channel: ChannelId, handler: ChannelHandler): LinkRegistration = sessions.handle(channel, handler)

    override fun handleInBackground(type: String, handler: ControlHandler): LinkRegistration = sessions.handleInBackground(type, handler)

    override fun handleInBackground(channel: ChannelId, handler: ChannelHandler): LinkRegistration = sessions.handleInBackground(channel, handler)

    override fun observeSessions(listener: SessionListener): LinkRegistration = sessions.observeSessions(listener)

    // Unlike its neighbours, live runs through the thread.
    override fun live(peer: Fingerprint, on: Boolean) {
        thread.run { sessions.live(peer, on) }
    }

    override fun handleOnLink(type: String, handler: ControlHandler): LinkRegistration = sessions.handleOnLink(type, handler)

    override fun observeSessionsOnLink(listener: SessionListener): LinkRegistration = sessions.observeSessionsOnLink(listener)

    /** The transport saw a peer's path change; tell its session. */
    fun pathChanged(peer: Fingerprint, route: LinkRoute, relay: RelayTransport?) = thread.run { sessions.pathChanged(peer, route, relay) }

    // Macs are the store's peers whose kind is "mac".
    private fun allMacs(): List<LinkPeer> = peerStore.peers.filter { it.kind == "mac" }

    // Shared Macs are dialled like the others but are not listed in linked or macs.
    private fun linkedMacs(): List<LinkPeer> = allMacs().filter { !it.isShared }

    // The Macs dialled without being asked, as DefaultPeers.of picks them from the own sessions
    // and all Macs, given which are held.
    private fun macsByItself(): List<Fingerprint> = DefaultPeers.of(
        sessions.own,
        allMacs(),
    ) { it in held }.map { it.fingerprint }

    // A default Mac is dialled only when its dialer is missing or stopped.
    private fun dialByItself() {
        if (!dialsByItself) return
        macsByItself().forEach { mac ->
            if (dialers[mac]?.isRunning != true) dial(mac, Why.ByItself)
        }
    }

    // Checks in order: running, Mac in the store, then the holds; any refusal returns before a
    // dialer is made.
    private fun dial(
        mac: Fingerprint,
        why: Why,
    ) {
        val run = running ?: return
        if (allMacs().none { it.fingerprint == mac }) return

        // The holds decide whether this kind of ask may dial the Mac.
        if (!held.reached(mac, why.ask)) return
        // Any ask but self-dialling marks the Mac reached, so its dial is not deferred by old
        // reachability.
        if (why != Why.ByItself) reach.reached(mac)

        val dialer = dialers.getOrPut(mac) { MacDialer(mac) }
        // userOpened is what networkChanged and the drop rules look at.
        if (why == Why.User) dialer.userOpened = true

        // A running dialer is woken; a stopped one gets a new coroutine.
        if (dialer.isRunning) {
            dialer.wake(why.byUser)
        } else {
            dialer.start(run, byUser = why.byUser)
        }
        publish()
    }

    // Example: a store with Macs A (dialer Connected) and B (no dialer, held) publishes A as
    // Connected and B as Idle with held set.
    private fun publish() {
        mutableMacs.value = MacLinks.ordered(
            linkedMacs().map { peer ->
                val dialer = dialers[peer.fingerprint]
                // A Mac without a dialer shows as Idle.
                val state = dialer?.state ?: MacLinkState.Idle

                // A Connected state carries the peer from its handshake, which replaces the stored
                // entry.
                MacLink(
                    mac = (state as? MacLinkState.Connected)?.mac ?: peer,
                    state = state,
                    connectFailed = dialers[peer.fingerprint]?.connectFailed ?: false,
                    held = peer.fingerprint in held,
                    failure = dialers[peer.fingerprint]?.failure,
                )
            },
        )
    }

    /** Told of a Mac that said it doesn't know this device, once the Mac is dropped. */
    @Volatile
    var refusedBy: (Fingerprint) -> Unit = {}

    // Callbacks from LinkSessions for the whole session lifecycle.
    private fun sessionEvents() =
        object : LinkSessions.Owner {
            override fun forgotten(
                session: LinkSession,
                peer: LinkPeer,
            ) {
                // The Mac is dropped from the store, the lists and the dialers, mirroring forget.
                peerStore.forget(peer.fingerprint)
                mutableLinked.value = linkedMacs()
                this@DeviceLinkClient.forgotten(peer.fingerprint)
                refusedBy(peer.fingerprint)
            }

            override fun opened(
                session: LinkSession,
                peer: LinkPeer,
            ) {
                // A known identity gets its stored peer refreshed.
                if (peerStore.peers.any { it.identity == peer.identity }) {
                    // Saved only for an identity the store already has, so a session with an
                    // unknown peer adds nothing.
                    peerStore.save(peer)
                    mutableLinked.value = linkedMacs()
                }
                // The Connect stage ends once any session to the Mac opens.
                stages.done(peer.fingerprint)
                // Compared by identity: only the exact session dialled for the move counts as its
                // landing.
                if (moving[peer.fingerprint] === session) {
                    // A move landed: the dialer now follows the new session.
                    moving.remove(peer.fingerprint)
                    elseClose.remove(peer.fingerprint)
                    dialers[peer.fingerprint]?.movedOnto(
                        moved = session,
                        network = movingOn.remove(peer.fingerprint),
                    )
                }

                // Found by session identity; after movedOnto the dialer holds the moved session,
                // so it matches here too.
                dialers.values.firstOrNull { it.session === session }?.let { dialer ->
                    dialer.reconnectEnds(true)
                    // Opening clears the last failure and closes any open reconnect record as a
                    // success.
                    dialer.state = MacLinkState.Connected(peer)
                    dialer.failure = null
                }
                publish()
            }

            override fun closed(
                session: LinkSession,
                reason: String,
            ) {
                // A move session closing before or after opening clears its bookkeeping here.
                moving.entries.firstOrNull { it.value === session }?.let { entry ->
                    val mac = entry.key
                    moving.remove(mac)
                    movingOn.remove(mac)
                    // The move failed; a session kept for a changed network is closed now.
                    if (elseClose.remove(mac)) {
                        sessions.close(
                            mac,
                            "this side's network changed: connecting afresh",
                        )
                    }
                }
                // A session no dialer owns, such as an inbound one, needs nothing more.
                val dialer = dialers.values.firstOrNull { it.session === session } ?: return
                // Cleared so that connectOnce's follow loop stops on this close.
                dialer.session = null
                // A press still in time keeps its stage until a session that opened closes.
                if (!dialer.pressing || session.hasOpened) stages.done(dialer.mac)
                // A stopped dialer only drops a stale Connected state.
                if (!dialer.isRunning) {
                    if (dialer.state is MacLinkState.Connected) dialer.state = MacLinkState.Idle
                    publish()
                    return
                }

                // A running dialer shows Searching after a live drop and Failed with the reason
                // when the handshake never opened; its run loop then decides what comes next.
                dialer.state =
                    if (session.hasOpened) {
                        MacLinkState.Searching
                    } else {
                        MacLinkState.Failed(reason)
                    }
                publish()
            }

            override fun videoDropped(peer: LinkPeer, channel: ChannelId, frames: Int) {
                super.videoDropped(peer, channel, frames)
            }
        }

    /** Dials one Mac and keeps redialling it while it should be linked. */
    private inner class MacDialer(
        val mac: Fingerprint,
    ) {
        /**
         * Read by publish; written by the run loop, the close callbacks and the stop calls.
         */
        var state: MacLinkState = MacLinkState.Idle
        /**
         * The session in hand: set on dial, replaced by movedOnto, cleared when it closes.
         */
        var session: LinkSession? = null
        /**
         * The run coroutine; isRunning reads its state, and end clears it.
         */
        private var job: Job? = null
        /**
         * Conflated, so many wakes before a wait collapse into one.
         */
        private val wake = Channel<Unit>(Channel.CONFLATED)
        /**
         * Read and reset by the next connectOnce, so it applies to a single dial.
         */
        private var askedByUser = false
        /**
         * Shown in macs; set when a user's ask ends without opening, cleared by a fresh ask or a
         * new session.
         */
        var connectFailed = false
        /**
         * The last dial failure shown in macs; offline turns any failure into Offline.
         */
        var failure: ReachFailure? = null

        /** The failure the last dial asked for by the user hit. */
        var userFailure: ReachFailure? = null

        /** Attempts left for the user's current ask. */
        private var userTriesLeft = 0

        /** When the user's current ask runs out. */
        private var userUntil: TimeMark? = null

        /** Whether the user opened this link. */
        var userOpened = false

        /** The route and network the session opened over. */
        private var openedOver: Pair<LinkRoute?, String?>? = null

        /** The steps of the reconnect order still to try. */
        private val continuing = ArrayDeque<ReconnectOrder.Step>()

        /**
         * At most one reconnect record at a time; reconnectBegins does nothing while one is open.
         */
        private var health: LinkHealthHooks.Reconnect? = null

        /** When reconnecting after a drop gives up. */
        private var continuingUntil: TimeMark? = null

        /** Reconnect attempts made since the drop. */
        private var continuingTries = 0

        /**
         * The network id the session opened on, or null before it opens.
         */
        val openedOn: String?
            get() = openedOver?.second

        /** A move landed: follow the new session, opened on [network]. */
        fun movedOnto(
            moved: LinkSession,
            network: String?,
        ) {
            // The route stays the old one until the moved session opens, when its own route
            // replaces it.
            session = moved
            openedOver = openedOver?.first to network
            scope.launch {
                if (moved.awaitOpened()) openedOver = moved.route to network
            }
        }

        /**
         * Opens a health record of this reconnect only when none is open.
         */
        fun reconnectBegins(
            reason: String,
            route: LinkRoute?,
            peer: LinkPeer?,
        ) {
            if (health != null) return
            health = LinkHealthHooks.reconnect(reason, route, peer)
        }

        /**
         * Ends the record with its outcome.
         */
        fun reconnectEnds(ok: Boolean) {
            health?.ended(ok)
            health = null
        }

        /**
         * Ends the record as given up, without an outcome.
         */
        private fun reconnectDropped() {
            health?.dropped()
            health = null
        }

        /**
         * False once the job ends or is cleared.
         */
        val isRunning: Boolean
            get() = job?.isActive ?: false

        /** Whether the user's current ask is still in time. */
        val pressing: Boolean
            get() = userUntil?.hasNotPassedNow() ?: false

        /**
         * Computed each time, so holds and store changes take effect on the next check.
         */
        private val dialsByItself: Boolean get() =
            mac in macsByItself()

        /**
         * A user ask opens a CONNECT_FOR window: pressed at t=0, it lasts until t=90 s.
         */
        fun start(
            run: CoroutineScope,
            byUser: Boolean,
        ) {
            if (byUser) {
                // A fresh ask starts over, ahead of any reconnect order.
                continuing.clear()
                askedByUser = true
                connectFailed = false
                userUntil = timeSource.markNow() + CONNECT_FOR
            }

            // Clears a stale wake so the new job does not skip its first wait.
            wake.tryReceive()
            // The coroutine waits for the key before its first dial.
            job = run.launch { this@MacDialer.run(identity.await()) }
        }

        /**
         * Same reset as start for a user ask, then a single wake for a waiting run loop.
         */
        fun wake(byUser: Boolean) {
            if (byUser) {
                // Same as start(): a fresh ask starts over.
                continuing.clear()
                askedByUser = true
                connectFailed = false
                userUntil = timeSource.markNow() + CONNECT_FOR
            }
            wake.trySend(Unit)
        }

        /**
         * Unlike leave, also resets the user ask and tries but leaves state as it is; only a
         * session that never opened is closed.
         */
        fun cancel() {
            reconnectDropped()
            job?.cancel()
            job = null
            askedByUser = false
            userTriesLeft = 0
            userUntil = null
            userOpened = false
            continuing.clear()
            continuingUntil = null
            mutableReconnects.update { it - mac }
            val session = session
            if (session != null && !session.hasOpened) session.close("the device stopped dialling it")
        }

        /** End reconnecting after a drop, without closing anything. */
        fun stopReconnecting() {
            // The job keeps running; with continuingUntil cleared, the loop falls back to its
            // ordinary retry rules.
            reconnectDropped()
            continuingUntil = null
            continuing.clear()
            userTriesLeft = 0
            userUntil = null
            askedByUser = false
            mutableReconnects.update { it - mac }
        }

        /**
         * Stops the job and shows Idle; an open session stays up.
         */
        fun leave(reason: String) {
            reconnectDropped()
            job?.cancel()
            job = null
            userOpened = false
            userUntil = null
            continuing.clear()
            continuingUntil = null
            mutableReconnects.update { it - mac }

            session?.takeIf { !it.hasOpened }?.close(reason)
            state = MacLinkState.Idle
        }

        /**
         * Clearing job makes isRunning false at once, before the coroutine returns.
         */
        private fun end(state: MacLinkState) {
            this.state = state
            job = null
            publish()
        }

        /**
         * One pass per dial: connectOnce returns when the session closes or the dial fails, and
         * the checks below run in order.
         */
        private suspend fun run(identity: LinkKeyPair) {
            // backoff grows between timed retries; trying marks the start of the current try
            // period for RETRY_FOR.
            var backoff = FIRST_RETRY
            var trying = timeSource.markNow()
            var wasOpened = false
            while (true) {
                val tried = connectOnce(identity)
                // A session that opened clears the shown failure.
                if (tried.opened) failure = null
                // The close reason counts only for a session that had opened.
                val dropped = tried.session?.takeIf { it.hasOpened }?.closedWith
                // The Mac disconnected on purpose: hold it and stop.
                if (ReconnectRules.isDisconnect(dropped)) {
                    // An on-purpose disconnect ends reconnecting, holds the Mac and ends the loop
                    // Idle.
                    reconnectDropped()
                    held.hold(mac)
                    userOpened = false
                    continuing.clear()
                    continuingUntil = null
                    mutableReconnects.update { it - mac }
                    stages.done(mac)
                    return end(MacLinkState.Idle)
                }
                // ReconnectRules decides from the drop reason, whether a user-opened session was
                // live, and whether the Mac is held.
                if (ReconnectRules.redialsDrop(dropped, tried.opened && userOpened, mac in held)) {
                    // A live session dropped: redial along the reconnect order for a while.
                    val over = openedOver
                    reconnectBegins(
                        reason = LinkHealthHooks.reconnectReason(dropped),
                        route = over?.first,
                        peer = tried.session?.peer,
                    )
                    continuing.clear()
                    // Built from the route the session opened over, whether the device is still on
                    // that network, and whether the relay was tried; a session opened on network A
                    // with the device still on A passes true.
                    continuing += ReconnectOrder.of(
                        over?.first,
                        over?.second != null && over.second == networkId(),
                        noRelay() == NoRelay.Tried,
                    )
                    askedByUser = true
                    // One try per step plus one: three steps give four tries.
                    userTriesLeft = continuing.size + 1
                    continuingUntil = timeSource.markNow() + reconnectFor()
                    continuingTries = 0
                    mutableReconnects.update { it + mac }
                    // Cleared so the next session records its own route.
                    openedOver = null
                    // Redials at once, as the user's ask.
                    continue
                }
                // Within the reconnect window, a failed dial not blocked by hand waits
                // ReconnectSchedule.waitBefore for its try count, or a wake, and dials again.
                if (continuingUntil?.hasNotPassedNow() == true && !tried.opened && tried.byHand == null) {
                    if (!pressing) stages.done(mac)

                    askedByUser = true
                    continuingTries++
                    withTimeoutOrNull(ReconnectSchedule.waitBefore(continuingTries)) { wake.receive() }
                    continue
                }

                // Past the window, or after an open or by-hand answer, the reconnect ends.
                continuingUntil = null
                mutableReconnects.update { it - mac }
                if (!tried.opened) reconnectEnds(false)

                tried.failure?.let {
                    // Offline replaces any failure when the device is offline.
                    failure = if (online()) it else ReachFailure.Offline
                    if (tried.byUser) userFailure = failure
                }
                // A refusal is final for this ask; it is not retried.
                val refused = tried.failure is ReachFailure.Refused
                // start does not set userTriesLeft, so a plain press goes from 0 to -1 and retries
                // only while its window is open: pressed at t=0, failed dials repeat about every 2
                // s until t=90 s.
                if (tried.byUser && !tried.opened && tried.byHand == null && !refused) {
                    userTriesLeft--
                    if (userTriesLeft > 0 || userUntil?.hasNotPassedNow() == true) {
                        askedByUser = true
                        withTimeoutOrNull(FIRST_RETRY) { wake.receive() }
                        continue
                    }
                }
                // A failed signal is retried every FIRST_RETRY for default or once-opened Macs,
                // until RETRY_FOR passes from the last try start.
                if (tried.signalFailed && !tried.byUser && (dialsByItself || wasOpened) && trying.elapsedNow() < RETRY_FOR) {
                    withTimeoutOrNull(FIRST_RETRY) { wake.receive() }
                    continue
                }
                if (tried.byUser) {
                    val pressed = userUntil
                    if (pressed != null && !tried.opened && tried.byHand == null && !refused) {
                        // userUntil is the press time plus CONNECT_FOR, so its elapsed time is
                        // negative inside the window; an ask ending 40 s after the press gives -50
                        // + 90 = 40 s.
                        val spent = CONNECT_FOR + pressed.elapsedNow()
                        LinkHealthHooks.pressedLimit(spent.inWholeMilliseconds, LinkHealthHooks.peer(mac.value))
                    }

                    userTriesLeft = 0
                    userUntil = null
                }
                if (!tried.opened) stages.done(mac)
                if (tried.byUser || tried.opened) {
                    // Set only by a user's ask that did not open; an opened session clears it.
                    connectFailed = tried.byUser && !tried.opened
                }
                // An opened session restarts backoff and the try period.
                if (tried.opened) {
                    backoff = FIRST_RETRY
                    trying = timeSource.markNow()
                    wasOpened = true
                }

                // Whether to wait for a wake rather than redial on a timer.
                val waiting =
                    when {
                        // Away and by-hand wait for a wake; unreachable is handled below; after
                        // RETRY_FOR of dialling, a plain Waiting.
                        tried.away != null -> MacLinkState.Waiting(tried.away)
                        tried.byHand != null -> MacLinkState.Waiting(tried.byHand)
                        tried.unreachable -> null
                        tried.dialled && trying.elapsedNow() >= RETRY_FOR -> MacLinkState.Waiting()
                        else -> null
                    }
                // A Mac not dialled by default ends here unless it once opened.
                if (!dialsByItself) {
                    if (!wasOpened) {
                        // Never opened: the loop ends on the chosen wait state, or else
                        // Unreachable, the current Failed, Idle when never dialled, or Waiting.
                        return end(
                            waiting ?: when {
                                tried.unreachable -> MacLinkState.Unreachable
                                state is MacLinkState.Failed -> state
                                !tried.dialled -> MacLinkState.Idle
                                else -> MacLinkState.Waiting()
                            },
                        )
                    }
                    // Once opened, it ends on any wait except a plain Waiting.
                    if (waiting != null && waiting != MacLinkState.Waiting()) {
                        return end(waiting)
                    }
                    // Once opened, it stops after RETRY_FOR without opening again.
                    if (trying.elapsedNow() >= RETRY_FOR) return end(MacLinkState.Idle)
                }
                // True when a wake ended the wait, false when its timer ran out.
                val woken =
                    if (waiting != null) {
                        state = waiting
                        publish()
                        // Waits without a timeout until someone wakes it.
                        wake.receive()
                        true
                    } else if (tried.unreachable) {
                        state = MacLinkState.Unreachable
                        publish()
                        // Reachability's own retry time wins over the backoff.
                        awaitAfresh(reach.retryAfter(mac) ?: backoff)
                    } else {
                        // A failed signal retries after FIRST_RETRY, anything else after the
                        // current backoff.
                        withTimeoutOrNull(if (tried.signalFailed) FIRST_RETRY else backoff) { wake.receive() } != null
                    }
                if (woken) {
                    // A wake restarts backoff and the try period.
                    backoff = FIRST_RETRY
                    trying = timeSource.markNow()
                    continue
                }
                // Timed retries double the backoff up to LAST_RETRY: 2, 4, 8 … 60 seconds.
                if (!tried.signalFailed) backoff = minOf(backoff * 2, LAST_RETRY)
            }
        }

        /** Wait at most [wait] for a wake; true when woken. */
        private suspend fun awaitAfresh(wait: Duration): Boolean =
            withTimeoutOrNull(wait) { wake.receive() } != null

        private suspend fun connectOnce(identity: LinkKeyPair): Tried {
            // Searching does not overwrite Failed, nor Unreachable while reachability still marks
            // the Mac unreachable.
            if (state !is MacLinkState.Failed && (state != MacLinkState.Unreachable || !reach.isUnreachable(mac))) {
                state = MacLinkState.Searching
                publish()
            }
            // An undiscovered Mac returns an empty outcome: not dialled, no failure.
            if (mac !in discovery.macs()) return Tried()
            // Away counts only when the Mac is not on the wire.
            val away = discovery.away(mac)?.takeIf { !transport.wired(mac) }
            // An away Mac is not dialled at all.
            if (away != null) {
                return Tried(away = away)
            }

            // Consumed here, so only this one dial is the user's.
            val byUser = askedByUser
            askedByUser = false

            // The last step of the reconnect order stays for every later attempt.
            val step = if (continuing.size > 1) continuing.removeFirst() else continuing.firstOrNull()
            // relayOnly only for a user's ask with no reconnect step or a Relayed one.
            val answer = transport.connect(
                mac = mac,
                byUser = byUser,
                relay = byUser && (step == null || step == ReconnectOrder.Step.Relayed),
                answerWithin = ANSWER_WITHIN,
            )
            // Only a connection reached the handshake stage.
            if (answer is Dialled.Up) stages.at(mac, ConnectStage.Handshake)

            // Every non-Up answer returns an outcome without a session.
            val connection = when (answer) {
                is Dialled.Up -> answer.connection
                // reach.failed gives the unreachable flag; a user sees NoPath with the relay
                // reason, anything else SameNetworkOnly.
                Dialled.NoPath -> return Tried(dialled = true, unreachable = reach.failed(mac), byUser = byUser, failure = if (byUser) ReachFailure.NoPath(noRelay()) else ReachFailure.SameNetworkOnly)
                Dialled.NoAnswer, Dialled.Crossed -> return Tried(dialled = true, unreachable = reach.isUnreachable(mac), byUser = byUser, failure = ReachFailure.AwakeNoAnswer)
                Dialled.SignalFailed -> return Tried(dialled = true, byUser = byUser, failure = ReachFailure.AwakeNoAnswer, signalFailed = true)
                is Dialled.ByHand -> return Tried(dialled = true, byHand = if (answer.awayFromHome) MacAway.AwayFromHome else MacAway.ByHand, byUser = byUser, failure = ReachFailure.SameNetworkOnly)
                is Dialled.Refused -> return Tried(
                    dialled = true, byUser = byUser,
                    failure = Refusal.of(answer.reason)?.let(ReachFailure::Refused) ?: ReachFailure.AwakeNoAnswer,
                )
            }
            // A wake sent during the dial is cleared, so it does not cut short the wait after this
            // session.
            reach.reached(mac)
            wake.tryReceive()
            val session = sessions.add(
                connection,
                LinkHandshake(
                    role = LinkRole.Device,
                    crypto = crypto,
                    identity = identity,
                    profile = profile,
                    trust = trust(),
                ),
            )
            // Set so closed can find this dialer and a move can replace it.
            this.session = session

            // A fresh user connection clears the failure flag at once.
            if (byUser) {
                connectFailed = false
                publish()
            }
            // The network is read now but kept only if the session opens.
            val network = networkId()
            scope.launch {
                // Remember the route and network the session opened over.
                if (session.awaitOpened()) openedOver = session.route to network
            }

            // Follow the session through moves until the one in hand closes.
            var current = session
            // Continues only when the closed session had opened and a move put another in its
            // place; otherwise this close ends the dial.
            while (true) {
                current.awaitClosed()
                val next = this.session
                if (next != null && next !== current && current.hasOpened) {
                    current = next
                    continue
                }
                break
            }

            if (!current.hasOpened) {
                // The Mac may have refused the link because it is away from home.
                val given = current.connection.awaitPeerRefused()
                // The given reason is matched as text to tell an away-from-home refusal apart.
                if (given == "away from home") {
                    return Tried(dialled = true, byHand = MacAway.AwayFromHome, byUser = byUser, failure = ReachFailure.SameNetworkOnly)
                }
            }

            // byUser stays set only for a failed user dial, which is what the retry and failure
            // checks look at.
            return Tried(
                session = current,
                dialled = true,
                byUser = byUser && !current.hasOpened,
                failure = if (current.hasOpened) null else ReachFailure.ofClosed(current.closedWith),
            )
        }
    }

    // A lease only names the connected peer; releasing it changes nothing here.
    private class MacLease(override val peer: LinkPeer) : LinkLease {
        override fun release() {}
    }

    /** The outcome of one dial. */
    private class Tried(
        val session: LinkSession? = null,
        val dialled: Boolean = false,
        val away: MacAway? = null,
        val unreachable: Boolean = false,
        val byHand: MacAway? = null,
        val byUser: Boolean = false,
        val failure: ReachFailure? = null,
        val signalFailed: Boolean = false,
    ) {
        /**
         * True only when the dial produced a session that completed its handshake.
         */
        val opened: Boolean get() =
            session?.hasOpened ?: false
    }

    companion object {
        val FIRST_RETRY: Duration = 2.seconds
        private val ROUTE_SETTLES: Duration = 2.seconds
        const val USER_TRIES = 3
        val CONNECT_FOR: Duration = 90.seconds
        val LAST_RETRY: Duration = 60.seconds
        val RETRY_FOR: Duration = 5.minutes
        /**
         * Three WAITs plus two FIRST_RETRY waits, that is, 4 s beyond the three WAITs.
         */
        val OPEN_WITHIN: Duration = WAIT * 3 + FIRST_RETRY * 2
    }

    // byUser says whether the ask counts as the user's own; ask is what the holds judge.
    private enum class Why(
        val byUser: Boolean,
        val ask: ReconnectRules.Ask,
    ) {
        ByItself(false, ReconnectRules.Ask.ByItself),
        User(true, ReconnectRules.Ask.Connect),
        /**
         * Called asks for Connect without being the user's own ask, so it opens no user window.
         */
        Called(false, ReconnectRules.Ask.Connect),
        CalledBack(false, ReconnectRules.Ask.CallBack),
    }
}
