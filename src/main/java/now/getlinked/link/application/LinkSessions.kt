/*
 * Keeps every link session with peers, at most one open session per peer fingerprint, and routes
 * sends, inbound traffic and session events through that map. Sessions report through the events
 * listener. Its opened handler decides whether a new session stands in front of an older one kept
 * on standby, loses a crossing, replaces the older one outright or takes a handover from it. Its
 * closed handler falls back to a standby session or reports the peer gone. Notices to handlers
 * pass through a per-peer queue of turns, so a move waiting for its route, or a handover waiting
 * for its decision, keeps later notices behind it. Sends re-read the open map under the swapping
 * lock, so they land on whichever session replaced the old one.
 */
package now.getlinked.link.application

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.link.domain.ChannelFrame
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.DeliveryPolicy
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRole
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.PathStats
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.domain.SpinLock
import now.getlinked.link.domain.VideoCount
import now.getlinked.link.domain.VideoFrame
import now.getlinked.link.ports.ChannelHandler
import now.getlinked.link.ports.ControlHandler
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkLanes
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.LinkTracing
import now.getlinked.link.ports.PeerFilter
import now.getlinked.link.ports.SessionListener

/**
 * Serves as the app's LinkChannel. Sends go to the peer's open session, and handler registrations
 * go to LinkHandlers. Apart from the volatile fields, the maps here are plain collections with no
 * lock of their own. The open map is never changed in place: it is replaced with a new map, so
 * readers always see a whole map.
 */
class LinkSessions(
    private val scope: CoroutineScope,
    private val timeSource: TimeSource = TimeSource.Monotonic,
    /** Where the sessions do their background work; null runs it on [scope]. */
    private val background: CoroutineContext? = null,
    /** Writes to the application log: connections, moves and drops. */
    internal val log: (String) -> Unit = {},
    /** Where non-link feature handlers run. Null runs them at once. */
    private val features: CoroutineContext? = null,
) : LinkChannel {

    /** Hears sessions open and close. */
    interface Owner {
        /**
         * Called with the session that now carries the peer. That is a first open, a newer session
         * opened while an older one stands by, or a standby heir taking over after the open
         * session closed.
         */
        fun opened(session: LinkSession, peer: LinkPeer) {}

        /** A session closed, whether it had opened or not. */
        fun closed(session: LinkSession, reason: String) {}

        /** A peer's trust was forgotten over its session. */
        fun forgotten(session: LinkSession, peer: LinkPeer) {}

        /** Video frames were dropped toward [peer] before sending. */
        fun videoDropped(peer: LinkPeer, channel: ChannelId, frames: Int) {}
    }

    // The default is an owner that does nothing, so events can always be forwarded without a null
    // check.
    var owner: Owner = object : Owner {}

    /** Which messages and channels each peer may send and receive. */
    @Volatile
    var filter: PeerFilter = PeerFilter.All

    /** This device's fingerprint, so two crossing connections resolve the same way on both ends. */
    @Volatile
    var own: Fingerprint? = null

    @Volatile
    override var lanes: LinkLanes? = null

    // Each fingerprint appears once. A peer that opens again is filtered out and appended at the
    // end.
    private val mutableConnected = MutableStateFlow<List<LinkPeer>>(emptyList())
    override val connected: StateFlow<List<LinkPeer>> = mutableConnected.asStateFlow()

    // Recomputed from the open map by publishRecovering each time, not kept up to date step by
    // step.
    private val mutableRecovering = MutableStateFlow<Set<Fingerprint>>(emptySet())
    val recovering: StateFlow<Set<Fingerprint>> = mutableRecovering.asStateFlow()

    private val handlers = LinkHandlers()
    // Keyed by session id. It includes sessions still shaking hands, and an entry is removed when
    // that session's closed event arrives.
    private val sessions = mutableMapOf<Int, LinkSession>()

    /** The open session per peer; sends re-read it under [swapping]. */
    @Volatile
    private var open = mapOf<Fingerprint, LinkSession>()
    // Ids start at 1 and only go up, so a closed session's id is never reused by add.
    private var nextId = 1
    // Marked when a session opens. crossedLoser compares two sessions' marks, and closed turns the
    // mark into the lifetime reported for a dropped session.
    private val openedAt = mutableMapOf<LinkSession, TimeMark>()

    /** The older connection kept for a while after a peer connected again. */
    private val standby = mutableMapOf<Fingerprint, LinkSession>()

    // Counts video per peer and channel: frames sent and enqueued, Latest frames received in
    // background, and frames dropped.
    private val meter = LinkMeter()

    /** Sessions added without a handover. */
    private val noHandover = mutableSetOf<LinkSession>()

    /** Peers whose sessions are set live. */
    private val livePeers = mutableSetOf<Fingerprint>()

    /** Guards swapping a peer's open session against sends. */
    private val swapping = SpinLock()

    /** Per peer, the turns waiting behind one not yet ready to run. */
    private val held = mutableMapOf<Fingerprint, ArrayDeque<Turn>>()

    /** The route the handlers were last told, by peer. */
    private val toldRoute = mutableMapOf<Fingerprint, LinkRoute>()

    /** The route a peer's link health is measured from, by peer. */
    private val healthRoutes = mutableMapOf<Fingerprint, LinkRoute>()

    // Both maps point at the same Handover. handovers is keyed by the new session and loses its
    // entry once the new session's input is delivered. handingOver is keyed by the old session and
    // loses its entry when the old session closes.
    private val handovers = mutableMapOf<LinkSession, Handover>()
    // Used by closed, recovering, marked and fromSession to recognise input and events that come
    // from the old side of a handover.
    private val handingOver = mutableMapOf<LinkSession, Handover>()
    // Old sessions that heard the handover mark before this side started a handover for them.
    // startHandover answers the mark at once for such a session.
    private val markedEarly = mutableSetOf<LinkSession>()

    // The single listener handed to every session made by add; all session events for this class
    // arrive here.
    private val events = object : LinkSession.Listener {
        // The round trip is logged in milliseconds with a fraction, so 12345 µs gives 12.345 ms.
        // Backlogs use integer division into KiB, so 2047 bytes logs as 1.
        override fun heardPong(session: LinkSession, roundTrip: Duration, backlog: Long, videoBacklog: Long) {
            val peer = session.peer ?: return
            log(
                "Link: ${peer.name} round trip ${roundTrip.inWholeMicroseconds / 1000.0} ms, " +
                    "backlog ${backlog / 1024} KiB, video ${videoBacklog / 1024} KiB",
            )
        }

        // The old session of a handover heard the other end's mark.
        override fun handoverMarked(session: LinkSession) {
            this@LinkSessions.marked(session)
        }

        // The new session heard the other end say whether the handover is whole.
        override fun handed(session: LinkSession, whole: Boolean) {
            this@LinkSessions.heardHanded(session, whole)
        }

        // Acts only while the handover is undecided. The dialling side decides it as not whole;
        // the answering side asks the other end to abandon and settles alone.
        override fun handoverFull(session: LinkSession) {
            val ho = handovers[session] ?: return
            if (ho.whole != null) return
            log("Link: ${ho.peer.name}: the handover held too much; given up")
            if (ho.dials) decide(ho, false) else giveUpAlone(ho)
        }

        // Every check that compares this session with the peer's older one runs before the open
        // map changes, because both defers and crossedLoser read the older session from the map as
        // it stood.
        override fun opened(session: LinkSession) {
            val peer = session.peer ?: return
            openedAt[session] = timeSource.markNow()
            LinkHealthHooks.met(peer)
            ConnectTimings.process.opened(peer.fingerprint.hex, "${peer.name} (${peer.fingerprint})")?.let { report ->
                log(report.line)
                report.session?.let {
                    LinkTracing.trace.attempt(it, "connected", peer.fingerprint.hex, report.attributes)
                }
                LinkHealthHooks.connectOpened(report, peer)
                // The first known route seeds the peer's health route.
                report.route
                    ?.takeIf { it != LinkRoute.Unknown && !healthRoutes.containsKey(peer.fingerprint) }
                    ?.let { healthRoutes[peer.fingerprint] = it }
            }
            // The peer's open session, unless it is this very session.
            val older = open[peer.fingerprint]?.takeIf { it !== session }
            // Reached only when one session was dialled and the other answered, and this side's
            // fingerprint hex sorts after the peer's. For example, own "b…" against peer "a…"
            // defers: the new session opens and the older one stands by.
            if (older != null && defers(older, session, peer)) {
                session.live = (livePeers.contains(peer.fingerprint))
                standBy(older, session, peer)
                return
            }
            // By this point any dialled/answered pair has this side's hex sorting before the
            // peer's, so the answered session is the loser. Both ends therefore keep the
            // connection dialled by the lower-hex side. A new session that loses is closed before
            // it is ever published.
            if (older != null && crossedLoser(older, session, peer) === session) {
                session.close("crossed")
                return
            }
            val crossed = older != null && crossedLoser(older, session, peer) === older
            // A handover needs both sessions to have a role other than Dialer or Answerer, an
            // older session that is not closing or recovering, and a new session not added with
            // handOver set to false.
            val handoverBoth = older != null && !crossed && canHandOver(older, session)
            // Called before the new session becomes the peer's open session.
            if (handoverBoth) session.holdForHandover()
            // Sends hold the same lock while they read the open map and send. Swapping the map and
            // calling the older session's handOver inside one critical section therefore keeps any
            // send from reaching the older session between the two steps.
            swapping.withLock {
                open = open + (peer.fingerprint to session)
                // The argument tells the older session whether this side dialled the new one.
                if (handoverBoth) older!!.handOver(session.initiates)
            }
            // A handover closes the older session later; everyone else closes it here.
            if (older != null && !handoverBoth) {
                // The older session is closed as crossed when it lost a crossing, and as replaced
                // otherwise.
                older.close(if (crossed) "crossed" else REPLACED)
            }
            // A session with another role that takes no handover is told handed(false) straight
            // away, the same call askAbandon makes for a handover that is given up.
            if (!handoverBoth && session.role != LinkRole.Dialer && session.role != LinkRole.Answerer) {
                session.handed(false)
            }
            // Re-applies the live setting from livePeers, so a setting made while the peer had no
            // session carries over.
            session.live = (livePeers.contains(peer.fingerprint))
            mutableConnected.value = mutableConnected.value
                .filter { it.fingerprint != peer.fingerprint } + peer
            publishRecovering()
            log("Link: ${peer.name} (${peer.fingerprint}) connected over ${session.connection.remote}")
            owner.opened(session, peer)
            // Exactly one notice follows. A handover tells its move when it concludes, a
            // replacement tells a move once the route is read, and a first open tells opened.
            if (handoverBoth) {
                startHandover(peer, older!!, session)
                return
            }
            // A replaced session is told as a move, not a close and an open.
            if (older != null) {
                moveTo(peer, session)
                return
            }
            // The link handlers run inside the peer's turn. The feature handlers are then launched
            // or run through toFeatures.
            inTurn(peer.fingerprint) {
                handlers.openedOnLink(peer)
                toFeatures { handlers.opened(peer) }
            }
        }

        // The message must pass the inbound filter and then be shaped. A null shape drops it
        // without a log line, unlike the background path.
        override fun received(session: LinkSession, message: ControlMessage) {
            val peer = session.peer ?: return
            if (!filter.inbound(peer, message)) return
            val checked = filter.shape(peer, message, false) ?: return
            // fromSession puts input from an old handover session ahead of the handover's turn,
            // and everything else in turn order.
            fromSession(session, peer.fingerprint) {
                handlers.receivedOnLink(peer, checked)
                toFeatures { handlers.received(peer, checked) }
            }
        }

        // Runs where the session calls it, outside the turn queue. It returns false for a dropped
        // message; otherwise it returns whatever the background handlers return.
        override fun receivedInBackground(session: LinkSession, message: ControlMessage): Boolean {
            val peer = session.peer ?: return false
            val checked = message
                .takeIf { filter.inbound(peer, it) }
                ?.let { filter.shape(peer, it, false) }
            if (checked == null) {
                log("Link: ${peer.name} (${peer.fingerprint}): dropped ${message.type}, which isn't allowed from it")
                return false
            }
            return handlers.receivedInBackground(peer, checked)
        }

        // Frames that fail the channel filter are dropped here without a log line.
        override fun received(session: LinkSession, frame: ChannelFrame) {
            val peer = session.peer ?: return
            if (!filter.channel(peer, frame.channel, false)) return
            // Latest frames on a session still being handed over skip the queue.
            if (frame.channel.policy == DeliveryPolicy.Latest) {
                // True only for a new session whose handover exists but has not concluded (fresh
                // still null). Its Latest frames go straight to features instead of waiting behind
                // the handover's turn.
                val buffered = handovers[session]?.fresh == null && handovers.containsKey(session)
                if (buffered) {
                    toFeatures { handlers.received(peer, frame) }
                    return
                }
            }
            fromSession(session, peer.fingerprint) {
                toFeatures { handlers.received(peer, frame) }
            }
        }

        // Latest frames are counted in the meter by body size only on this background path.
        override fun receivedInBackground(session: LinkSession, frame: ChannelFrame): Boolean {
            val peer = session.peer ?: return false
            if (!filter.channel(peer, frame.channel, false)) return false
            if (frame.channel.policy == DeliveryPolicy.Latest) {
                meter.received(peer.fingerprint, frame.channel, frame.body.size)
            }
            return handlers.receivedInBackground(peer, frame)
        }

        // Dropped frames reach the meter, the log and the owner at once; the handlers hear them in
        // the peer's turn.
        override fun videoDropped(session: LinkSession, channel: ChannelId, frames: Int) {
            val peer = session.peer ?: return
            meter.dropped(peer.fingerprint, channel, frames)
            log("Link: ${peer.name}: dropped $frames video frames on channel $channel before sending")
            owner.videoDropped(peer, channel, frames)
            inTurn(peer.fingerprint) {
                handlers.videoDroppedOnLink(peer, channel, frames)
                toFeatures { handlers.videoDropped(peer, channel, frames) }
            }
        }

        // Unlike videoDropped, a loss is not counted in the meter.
        override fun videoLost(session: LinkSession, channel: ChannelId) {
            val peer = session.peer ?: return
            log("Link: ${peer.name}: lost video on channel $channel; it waits for a key frame")
            // A loss is reported as one dropped frame.
            owner.videoDropped(peer, channel, 1)
            inTurn(peer.fingerprint) {
                handlers.videoDroppedOnLink(peer, channel, 1)
                toFeatures { handlers.videoDropped(peer, channel, 1) }
            }
        }

        // Reports from a standby, crossing or replaced session are ignored here.
        override fun pathChanged(
            session: LinkSession,
            route: LinkRoute,
            relay: RelayTransport?,
            recovered: Boolean,
            from: LinkRoute?,
        ) {
            val peer = session.peer ?: return
            // Only the peer's open session reports its path.
            if (open[peer.fingerprint] === session) {
                this@LinkSessions.pathChanged(peer.fingerprint, route, relay, recovered, from)
            }
        }

        // The recovering flag is published only for the peer's open session, but the handover
        // check runs first, for any session.
        override fun recovering(session: LinkSession, recovering: Boolean) {
            // An old session that starts recovering is taken as gone from its handover.
            if (recovering) {
                handingOver[session]?.let(::oldGone)
            }
            val peer = session.peer ?: return
            if (open[peer.fingerprint] !== session) return
            log(
                "Link: ${peer.name} (${peer.fingerprint}) ${
                    if (recovering) "lost its path: mending it in place" else "has its path again"
                }",
            )
            publishRecovering()
        }

        // Bookkeeping for the closed session runs first, then the handover sides, then the standby
        // cases, and last the case where the peer is left with no session.
        override fun closed(session: LinkSession, reason: String) {
            sessions.remove(session.id)
            // Null when the session never opened; that null becomes a lifetime of 0 ms below.
            val lifetime = openedAt.remove(session)?.elapsedNow()
            if (!session.hasOpened) closedBeforeOpen(session, reason)
            noHandover.remove(session)
            markedEarly.remove(session)
            // The old side of a handover closed.
            handingOver.remove(session)?.let {
                it.oldEnded = true
                if (it.whole == null) oldGone(it)
                it.afterOld?.also { later -> it.afterOld = null; later() }
            }
            // The new side of an undecided handover closed: a fresh move once the old is gone.
            handovers[session]?.let { h ->
                if (h.whole == null) {
                    h.whole = false
                    afterOld(h) { concluded(h, fresh = true) }
                }
            }
            val peer = session.peer
            // A standby session closing only clears the standby slot; the peer stays connected
            // over its open session.
            if (peer != null && standby[peer.fingerprint] === session) {
                standby.remove(peer.fingerprint)
                owner.closed(session, reason)
                return
            }
            // The open session closed while an older one stands by: carry on over that.
            val heir = peer?.let { standby[it.fingerprint] }
            // The standby session becomes the open one, and the owner and handlers hear a close,
            // an open and a move, not a disconnect.
            if (peer != null && open[peer.fingerprint] === session && heir != null) {
                standby.remove(peer.fingerprint)
                open = open + (peer.fingerprint to heir)
                log(
                    "Link: ${peer.name} (${peer.fingerprint}): ${session.connection.remote} closed " +
                        "($reason), carrying on over ${heir.connection.remote}",
                )
                owner.closed(session, reason)
                owner.opened(heir, peer)
                moveTo(peer, heir)
                publishRecovering()
                return
            }
            // The peer's open session closed with no heir, so the peer is gone. Its told and
            // health routes are cleared, so the next session starts them over.
            if (peer != null && open[peer.fingerprint] === session) {
                open = open - peer.fingerprint
                toldRoute.remove(peer.fingerprint)
                val healthRoute = healthRoutes.remove(peer.fingerprint)
                // Health hooks hear of drops and of this one reason string; other closes are not
                // reported.
                if (session.dropped || reason == "this side's network changed: connecting afresh") {
                    LinkHealthHooks.sessionDropped(
                        lifetime?.inWholeMilliseconds ?: 0L,
                        healthRoute,
                        peer,
                    )
                }
                log("Link: ${peer.name} (${peer.fingerprint}) disconnected: $reason")
                mutableConnected.value = mutableConnected.value
                    .filter { it.fingerprint != peer.fingerprint }
                inTurn(peer.fingerprint) {
                    handlers.closedOnLink(peer, reason)
                    toFeatures { handlers.closed(peer, reason) }
                }
            }
            // Runs for every close, so a closing session's recovering flag leaves the published
            // set.
            publishRecovering()
            owner.closed(session, reason)
        }

        override fun forgotten(session: LinkSession) {
            val peer = session.peer ?: return
            owner.forgotten(session, peer)
        }
    }

    /** Publishes the peers whose open sessions are recovering. */
    private fun publishRecovering() {
        // For example, open {A recovering, B not} publishes {A}.
        mutableRecovering.value = open.filterValues { it.recovering }.keys
    }

    /** Whether [session]'s peer is known and [allows] it. */
    private inline fun passes(session: LinkSession, allows: (LinkPeer) -> Boolean): Boolean {
        val peer = session.peer
        return if (peer != null) allows(peer) else false
    }

    /** Adds and starts a session over [connection]. */
    fun add(connection: LinkConnection, handshake: LinkHandshake, handOver: Boolean = true): LinkSession {
        // Ids come from nextId. The session is registered before start, so events raised while
        // starting already find it in sessions, which marked relies on.
        val session = LinkSession(nextId++, connection, handshake, scope, timeSource, events, background)
        sessions[session.id] = session
        if (!handOver) noHandover.add(session)
        session.start()
        return session
    }

    /** The open session for [peer], if linked. */
    fun session(peer: Fingerprint): LinkSession? = open[peer]

    /** Every session, including ones still shaking hands. */
    fun getAll(): List<LinkSession> = sessions.values.toList()

    /** Unlinks [peer]'s open session with [reason]. */
    fun unlink(peer: Fingerprint, reason: String) {
        // Acts only on the open session. A standby or handshaking session for the same peer is
        // left alone.
        val registered: LinkSession? = open[peer]
        if (registered != null) {
            registered.unlink(reason)
        }
    }

    /** Sets whether [peer]'s session is live, now and when it opens again. */
    override fun live(peer: Fingerprint, on: Boolean) {
        // livePeers changes even when the peer has no open session, so opened can apply the
        // setting later.
        if (on) livePeers.add(peer) else livePeers.remove(peer)
        val registered: LinkSession? = open[peer]
        if (registered != null) {
            registered.live = on
        }
    }

    // Closes only the open session. A standby session then takes over through closed, if there is
    // one.
    fun close(peer: Fingerprint, reason: String) {
        val registered: LinkSession? = open[peer]
        if (registered != null) {
            registered.close(reason)
        }
    }

    /** Closes every session. */
    fun closeAll(reason: String) {
        // Iterates a copy, so sessions removed by closed events during the loop cannot disturb it.
        sessions.values.toList().forEach { it.close(reason) }
    }

    /** Sends [message] to the peer linked as [to]; true if it was sent. */
    override fun send(to: Fingerprint, message: ControlMessage): Boolean {
        // The first read serves only the filter and shape checks. The send itself re-reads the map
        // under swapping.
        val registered: LinkSession? = open[to]
        val peer = registered?.peer ?: return false
        if (!filter.outbound(peer, message.type)) return false
        val checked = filter.shape(peer, message, true) ?: return false
        // Re-read under the lock so the message goes to the current session.
        return swapping.withLock { open[to]?.send(checked) ?: false }
    }

    /** Sends a frame on [channel] to the peer linked as [to]; true if it was sent. */
    override fun send(to: Fingerprint, channel: ChannelId, body: ByteArray): Boolean {
        val registered: LinkSession? = open[to]
        val peer = registered?.peer ?: return false
        if (!filter.channel(peer, channel, true)) return false
        return swapping.withLock { open[to]?.send(channel, body) ?: false }
    }

    /** Sends one video frame to the peer linked as [to]; true if it was enqueued. */
    override fun sendVideo(to: Fingerprint, channel: ChannelId, frame: VideoFrame, lossy: Boolean): Boolean {
        // Unlike the other sends, this one uses the session read here without taking swapping. The
        // meter counts a frame only when it was enqueued.
        val registered: LinkSession = open[to] ?: return false
        if (!passes(registered) { filter.channel(it, channel, true) }) return false
        return registered.sendVideo(channel, frame, lossy).also { sent ->
            if (sent) meter.sent(to, channel, frame.size)
        }
    }

    /** The path of the link to [to]; null unlinked. */
    override suspend fun pathStats(to: Fingerprint): PathStats? = open[to]?.connection?.pathStats()

    /** Bytes the link to [to] holds queued but unsent; 0 unlinked. */
    override fun backlog(to: Fingerprint): Long = open[to]?.backlog ?: 0

    /** Whether the link to [to] is wired; false unlinked. */
    override fun wired(to: Fingerprint): Boolean = open[to]?.connection?.wired ?: false

    /** The video counts sent to [to] on [channel]. */
    override fun videoCount(to: Fingerprint, channel: ChannelId): VideoCount = meter.video(to, channel)

    /** Video frames waiting on [to]'s link; 0 unlinked. */
    override fun videoWaiting(to: Fingerprint, channel: ChannelId): Int {
        // 0 when the peer has no open session.
        val session = open[to] ?: return 0
        return session.videoWaiting(channel)
    }

    // All registrations go to LinkHandlers. The events above call its OnLink methods inside the
    // peer's turn, the others through toFeatures, and the InBackground ones straight from the
    // session's background path.
    override fun handle(type: String, handler: ControlHandler): LinkRegistration =
        handlers.handle(type, handler)

    override fun handle(channel: ChannelId, handler: ChannelHandler): LinkRegistration =
        handlers.handle(channel, handler)

    override fun handleInBackground(type: String, handler: ControlHandler): LinkRegistration =
        handlers.handleInBackground(type, handler)

    override fun handleInBackground(channel: ChannelId, handler: ChannelHandler): LinkRegistration =
        handlers.handleInBackground(channel, handler)

    override fun observeSessions(listener: SessionListener): LinkRegistration =
        handlers.observeSessions(listener)

    override fun handleOnLink(type: String, handler: ControlHandler): LinkRegistration =
        handlers.handleOnLink(type, handler)

    override fun observeSessionsOnLink(listener: SessionListener): LinkRegistration =
        handlers.observeSessionsOnLink(listener)

    /** Runs [block] on [features], or at once when there is none. */
    private fun toFeatures(block: () -> Unit) {
        // With no context, the block runs on the caller's thread, and so inside whatever turn is
        // running.
        val context = features
        if (context == null) block() else scope.launch(context) { block() }
    }

    /** Whether one session dialled and the other answered. */
    private fun ofAKind(a: LinkSession, b: LinkSession): Boolean {
        // True for a Dialer paired with an Answerer, in either order.
        val kind = setOf(LinkRole.Dialer, LinkRole.Answerer)
        return a.role in kind && b.role in kind && a.role != b.role
    }

    /** Whether this side keeps [registered] standing by for [session], decided by fingerprint order. */
    private fun defers(
        registered: LinkSession,
        session: LinkSession,
        peer: LinkPeer,
    ): Boolean {
        // With no own fingerprint, this side never defers, and crossedLoser returns null too, so
        // the older session is simply replaced.
        val self = own ?: return false
        return ofAKind(registered, session) && self.hex > peer.fingerprint.hex
    }

    /**
     * The session to close when both ends dialled and both opened within
     * [CROSS_WINDOW]; null when they didn't cross.
     */
    private fun crossedLoser(
        a: LinkSession,
        b: LinkSession,
        peer: LinkPeer,
    ): LinkSession? {
        // Null when either session lacks an open mark.
        val self = own ?: return null
        if (!ofAKind(a, b)) return null
        val openA = openedAt[a] ?: return null
        val openB = openedAt[b] ?: return null
        // For example, sessions opened 3 s and 10 s ago are 7 s apart, which is within the 15 s
        // window.
        if ((openA.elapsedNow() - openB.elapsedNow()).absoluteValue > CROSS_WINDOW) return null
        val dial = if (a.role == LinkRole.Dialer) a else b
        val answer = if (dial === a) b else a
        // The lower-hex side closes its answered session and the higher-hex side closes its
        // dialled one, which is the same connection seen from both ends.
        return if (self.hex < peer.fingerprint.hex) answer else dial
    }

    /** Records [route] as the peer's health route and reports the change from the one before. */
    private fun routeNow(peer: LinkPeer, route: LinkRoute, relay: RelayTransport?, from: LinkRoute? = null) {
        // An Unknown route is never stored. A first known route with no from is stored silently,
        // because put returns null.
        if (route == LinkRoute.Unknown) return
        val previous = healthRoutes.put(peer.fingerprint, route) ?: from ?: return
        LinkHealthHooks.routeChanged(previous, route, relay, peer)
    }

    /** Reports how a session that never opened ended. */
    private fun closedBeforeOpen(session: LinkSession, reason: String) {
        // The fingerprint comes from the known peer, else from an RTC connection's peer hex; with
        // neither, nothing is reported.
        val hex = session.peer?.fingerprint?.hex
            ?: (session.connection as? RtcLinkConnection)?.peerHex
            ?: return
        // The checks run in order. A handshake timeout wins over a refusal, and a session that
        // neither timed out, was refused nor dropped gets a null end: no log line, though the
        // health hook still hears of it.
        val end = when {
            session.handshakeTimedOut -> ConnectEnd.TimedOut(ConnectTimings.Stage.Handshake.code)
            session.closedByPeer -> ConnectEnd.Failed("refused")
            !session.dropped -> null
            ReachFailure.tooOld(reason) != null -> ConnectEnd.Failed("too_old")
            reason.contains(" isn't linked to this ") -> ConnectEnd.Failed("not_linked")
            session.connectionEnded -> ConnectEnd.Failed("closed_early")
            else -> ConnectEnd.Failed("handshake_failed")
        }
        val label = session.peer?.let { "${it.name} (${it.fingerprint})" } ?: hex
        ConnectTimings.process.failed(hex, label, reason)?.let { report ->
            if (end != null) log(report.line)
            val peer = session.peer ?: LinkHealthHooks.peer(hex)
            LinkHealthHooks.connectEnded(report, end, peer)
        }
    }

    /** Runs [call] at once, or queues it behind the turns held for [peer]. */
    private fun inTurn(peer: Fingerprint, call: () -> Unit) {
        // A queue exists for a peer only while something holds its turns. Without one, the call
        // runs now.
        val queue = held[peer] ?: run {
            call()
            return
        }
        queue.addLast(Turn(call))
    }

    /** Runs the queued turns in order until one is still not ready. */
    private fun release(peer: Fingerprint) {
        // A turn whose call is still null blocks the queue. For example, [move (unset), close]
        // runs nothing until the move's call is set; then both run and the queue is removed.
        val queue = held[peer] ?: return
        while (queue.isNotEmpty()) {
            val pending = queue.first().call ?: return
            queue.removeFirst()
            pending()
        }
        held.remove(peer)
    }

    /** Hands [move] to the link handlers and to the features. */
    private fun tell(peer: LinkPeer, move: SessionMove) {
        handlers.movedOnLink(peer, move)
        toFeatures { handlers.moved(peer, move) }
    }

    /**
     * Holds the peer's turns until the new session's route is read (for at most
     * [MOVE_ROUTE_WITHIN]), then tells the move.
     */
    private fun moveTo(peer: LinkPeer, session: LinkSession) {
        // The placeholder turn is queued before the coroutine starts, so notices arriving
        // meanwhile wait behind it.
        val fingerprint = peer.fingerprint
        val turn = Turn()
        held.getOrPut(fingerprint) { ArrayDeque() }.addLast(turn)
        scope.launch {
            // Polls every 100 ms for at most 300 ms. A session that closes meanwhile yields null.
            val stats = withTimeoutOrNull(MOVE_ROUTE_WITHIN) { knownPath(session) }
            // The move is told even when the route is still Unknown after the wait.
            val move = SessionMove(stats?.route ?: LinkRoute.Unknown, stats?.relay, true, false, false)
            // Routes are recorded only while this session is still the peer's open one, but the
            // move is told either way, which unblocks the queue.
            if (open[fingerprint] === session) {
                if (move.route == LinkRoute.Unknown) {
                    toldRoute.remove(fingerprint)
                } else {
                    toldRoute[fingerprint] = move.route
                }
                routeNow(peer, move.route, move.relay)
            }
            turn.call = { tell(peer, move) }
            release(fingerprint)
        }
    }

    /** Whether [old] can hand its traffic over to [session]. */
    private fun canHandOver(old: LinkSession, session: LinkSession): Boolean =
        old.role != LinkRole.Dialer && old.role != LinkRole.Answerer
            && session.role != LinkRole.Dialer && session.role != LinkRole.Answerer
            && old.closedWith == null
            && !old.recovering
            && session !in noHandover

    /** Starts handing [old] over to [session], holding the peer's turns meanwhile. */
    private fun startHandover(peer: LinkPeer, old: LinkSession, session: LinkSession) {
        // The turn is queued before anything can be decided, so every later notice for the peer
        // waits until tellMove sets it.
        val fingerprint = peer.fingerprint
        val turn = Turn()
        held.getOrPut(fingerprint) { ArrayDeque() }.addLast(turn)
        val ho = Handover(peer, old, session, turn)
        handovers[session] = ho
        handingOver[old] = ho
        log("Link: ${peer.name} ($fingerprint): handing ${old.connection.remote} over to ${session.connection.remote}")
        // An undecided handover onto the old session is given up.
        handovers[old]?.takeUnless { it.whole != null }?.let {
            if (it.dials) decide(it, false) else askAbandon(it)
        }
        // The dialling side probes the old session. The answering side answers at once if the mark
        // already arrived.
        if (ho.dials) {
            old.probe()
        } else if (markedEarly.remove(old)) {
            answerMark(ho)
        }
        // Reads the new session's path for the move.
        scope.launch {
            // Waits at most 2 s for a known route; a null path still counts as read.
            ho.path = withTimeoutOrNull(HANDOVER_WITHIN) { knownPath(session) }
            ho.pathRead = true
            tellMove(ho)
        }
        // Takes the old session as gone if the handover stays undecided.
        scope.launch {
            // At 3 s (2 s plus 1 s of slack), an undecided handover whose old side has not ended
            // treats the old side as gone.
            delay(HANDOVER_WITHIN + HANDOVER_SLACK)
            if (ho.whole == null && !ho.oldEnded) {
                log("Link: ${peer.name}: ${old.connection.remote} stayed silent through the handover")
                oldGone(ho)
            }
        }
        // Gives the handover up if it is still undecided after that.
        scope.launch {
            // At 4 s, a handover still undecided is given up.
            delay(HANDOVER_WITHIN + HANDOVER_SLACK + HANDOVER_QUIET)
            if (ho.whole == null) {
                log("Link: ${peer.name}: the handover took too long; given up")
                if (ho.dials) decide(ho, false) else giveUpAlone(ho)
            }
        }
    }

    /** The old session heard the handover mark. */
    private fun marked(session: LinkSession) {
        // Runs when the old session heard the mark.
        val ho = handingOver[session]
        if (ho == null) {
            // A mark on a session that has no handover yet is remembered only while the session is
            // still registered.
            if (sessions[session.id] != null) markedEarly.add(session)
            return
        }
        if (ho.whole != null) return
        if (ho.dials) {
            // On the dialling side, the handover is whole only if the old session had sent its own
            // mark.
            decide(ho, session.markSent)
        } else {
            answerMark(ho)
        }
    }

    /** Sends the mark over the old session, once. */
    private fun answerMark(ho: Handover) {
        // markSent makes this run once per handover, whichever of marked or startHandover reaches
        // it first.
        if (ho.markSent) return
        ho.markSent = true
        ho.old.handOver(true)
    }

    /** The other end said whether the handover is whole. */
    private fun heardHanded(session: LinkSession, whole: Boolean) {
        // Ignored for a decided handover or an unknown session.
        val ho = handovers[session]?.takeUnless { it.whole != null } ?: return
        if (ho.dials) {
            // The dialling side acts here only on a refusal. Its own decision comes from the mark
            // exchange in marked.
            if (!whole) decide(ho, whole = false)
        } else {
            // The answering side counts the handover whole only if its old session also sent the
            // mark.
            settle(ho, whole && ho.old.markSent)
        }
    }

    /** The old session is gone before the handover was decided. */
    internal fun oldGone(ho: Handover) {
        // Does nothing once the handover is decided.
        if (ho.whole != null) return
        if (ho.dials) decide(ho, whole = false) else askAbandon(ho)
    }

    /** Asks the other end to give the handover up, once. */
    private fun askAbandon(ho: Handover) {
        // Both flags make this a single request, sent over the new session.
        if (!ho.abandonAsked && ho.whole == null) {
            ho.abandonAsked = true
            ho.new.handed(false)
        }
    }

    // Used on the answering side when it gives up without hearing the other end.
    internal fun giveUpAlone(ho: Handover) {
        askAbandon(ho)
        settle(ho, whole = false)
    }

    /** Decides the handover on the dialling side. */
    internal fun decide(ho: Handover, whole: Boolean) {
        // Once whole is set, decide and settle both return at once, so the first decision stands.
        if (ho.whole != null) return
        ho.whole = whole
        // The dialling side passes its decision on to the new session's held output.
        ho.new.releaseOut(whole)
        end(ho, whole)
    }

    /** Settles the handover on the answering side. */
    private fun settle(ho: Handover, whole: Boolean) {
        if (ho.whole != null) return
        ho.whole = whole
        // The answering side releases the new session's output with null, not with its decision.
        ho.new.releaseOut(null)
        end(ho, whole)
    }

    private fun end(ho: Handover, whole: Boolean) {
        log(
            "Link: ${ho.peer.name}: the handover " +
                if (whole) "is whole" else "was given up: a fresh move",
        )
        // A whole handover concludes at once. One given up waits for the old session to end or
        // fall mute, then becomes a fresh move.
        if (whole) concluded(ho, fresh = false) else afterOld(ho) { concluded(ho, fresh = true) }
    }

    /** Runs [then] once the old session has ended or fallen mute. */
    private fun afterOld(ho: Handover, then: () -> Unit) {
        // The step is kept in one slot. Both the mute callback and the old session's close clear
        // it before running it, so it runs once.
        if (ho.oldEnded) {
            then()
            return
        }
        ho.afterOld = then
        ho.old.mute {
            ho.afterOld?.also { pending -> ho.afterOld = null; pending() }
        }
    }

    /** Closes the old session, tells the move and releases the new session's input. */
    private fun concluded(ho: Handover, fresh: Boolean) {
        // Concludes once. fresh also tells tellMove that the handover concluded.
        if (ho.fresh != null) return
        ho.fresh = fresh
        ho.old.close(REPLACED)
        // tellMove does nothing here if the new session's path is not read yet; the path coroutine
        // tells the move later.
        tellMove(ho)
        // The new session's input waits until an earlier handover has delivered.
        (handovers[ho.old]?.takeUnless { it.delivered })
            ?.afterDelivered?.add { releaseIn(ho) }
            ?: releaseIn(ho)
    }

    /** Releases the new session's held input, then whatever waited for it. */
    private fun releaseIn(ho: Handover) {
        // Marks this handover delivered, drops it from handovers and runs anything that waited,
        // such as a later handover onto this new session.
        val done = {
            ho.delivered = true
            if (handovers[ho.new] === ho) handovers.remove(ho.new)
            val pending = ho.afterDelivered.toList()
            ho.afterDelivered.clear()
            pending.forEach { it() }
        }
        // If the session does not take the callback, delivery is treated as done at once.
        if (!ho.new.releaseIn(done)) done()
    }

    /** Tells the handover's move once it is concluded and its path is read. */
    internal fun tellMove(ho: Handover) {
        // Called both when the path is read and when the handover concludes. Only the call that
        // finds both done, and the turn still unset, tells the move.
        val fresh = ho.fresh ?: return
        if (!ho.pathRead || ho.turn.call != null) return
        val fingerprint = ho.peer.fingerprint
        val stats = ho.path
        // A move given up is marked fresh; a whole handover sets the last flag instead.
        val move = SessionMove(stats?.route ?: LinkRoute.Unknown, stats?.relay, fresh, false, !fresh)
        // Routes are recorded only while the new session is the peer's open one, though the move
        // is told regardless.
        if (open[fingerprint] === ho.new) {
            if (move.route == LinkRoute.Unknown) {
                toldRoute.remove(fingerprint)
            } else {
                toldRoute[fingerprint] = move.route
            }
            routeNow(ho.peer, move.route, move.relay)
        }
        ho.turn.call = { tell(ho.peer, move) }
        release(fingerprint)
    }

    /**
     * Runs [call] for input from [session]: input from an old session being
     * handed over goes ahead of the handover's turn, the rest in turn.
     */
    private fun fromSession(
        session: LinkSession,
        peer: Fingerprint,
        call: () -> Unit,
    ) {
        // For example, queue [handover (unset), close]: input from the old session becomes [input,
        // handover, close], and release runs the input then stops at the handover. Input from any
        // other session waits at the end.
        val ho = handingOver[session]
        val queue = held[peer]
        val anchor = queue?.indexOf(ho?.turn) ?: -1
        if (ho != null && queue != null && anchor >= 0) {
            queue.add(anchor, Turn(call))
            release(peer)
        } else {
            inTurn(peer, call)
        }
    }

    /** Polls [session]'s path until its route is known; null once the session closes. */
    internal suspend fun knownPath(session: LinkSession): PathStats? {
        // Cancellation is rethrown so withTimeoutOrNull can stop the loop. Any other failure
        // counts as no stats and is polled again.
        while (true) {
            if (session.closedWith != null) return null
            val stats = try {
                session.connection.pathStats()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            if (stats != null && stats.route != LinkRoute.Unknown) return stats
            delay(MOVE_ROUTE_EVERY)
        }
    }

    /**
     * Tells the handlers the link to [peer] moved onto [route] on the same
     * connection, once per known route, and always after a [recovered] path.
     */
    fun pathChanged(
        peer: Fingerprint,
        route: LinkRoute,
        relay: RelayTransport?,
        recovered: Boolean = false,
        from: LinkRoute? = null,
    ) {
        // Ignored unless the peer has an open session with a known peer.
        val registered = open[peer] ?: return
        val linkPeer = registered.peer ?: return
        routeNow(linkPeer, route, relay, from)
        // For example, with Wifi already told, a new Wifi report is skipped, but a recovered Wifi
        // report is told again. Unknown routes are told only when recovered.
        if (!recovered && (route == LinkRoute.Unknown || toldRoute[peer] == route)) return
        if (route != LinkRoute.Unknown) toldRoute[peer] = route
        log(
            "Link: ${linkPeer.name} ($peer) ${if (recovered) "has its path again, over" else "moved onto"} $route on the same connection",
        )
        val move = SessionMove(route, relay, false, recovered, false)
        inTurn(peer) { tell(linkPeer, move) }
    }

    /**
     * Opens [session] for the peer and keeps [old] standing by; [old] is closed
     * after [STANDBY_FOR] unless it closed or took over before.
     */
    private fun standBy(old: LinkSession, session: LinkSession, peer: LinkPeer) {
        // A previous standby session for the peer is closed and replaced.
        val fingerprint = peer.fingerprint
        standby.put(fingerprint, old)?.close(REPLACED)
        open = open + (fingerprint to session)
        mutableConnected.value = mutableConnected.value
            .filter { it.fingerprint != fingerprint } + peer
        log(
            "Link: ${peer.name} ($fingerprint) connected again over ${session.connection.remote}; the older connection waits for its word",
        )
        owner.opened(session, peer)
        moveTo(peer, session)
        // After 10 s, the old session is closed unless it already left the standby slot by closing
        // or by becoming the heir.
        scope.launch {
            delay(STANDBY_FOR)
            if (standby[fingerprint] === old) {
                standby.remove(fingerprint)
                old.close(REPLACED)
            }
        }
    }

    /** A handover of [old] onto [new] for [peer]. */
    internal class Handover(
        val peer: LinkPeer,
        val old: LinkSession,
        val new: LinkSession,
        val turn: Turn,
    ) {
        /** Whether this side dialled the new session. */
        val dials: Boolean = new.initiates
        /**
         * Null while undecided; set once by decide, settle or a closed new session.
         */
        var whole: Boolean? = null
        /**
         * Whether this side's mark went out over the old session.
         */
        var markSent = false
        var abandonAsked = false
        /**
         * Set when the old session closes, so afterOld runs its step at once.
         */
        var oldEnded = false
        /**
         * The one step waiting for the old session to end or fall mute.
         */
        var afterOld: (() -> Unit)? = null
        /**
         * Null until concluded, then whether the move is fresh.
         */
        var fresh: Boolean? = null
        /**
         * Set when the new session's input is released; a later handover onto the new session
         * waits for it.
         */
        var delivered = false
        val afterDelivered: MutableList<() -> Unit> = ArrayList()
        /**
         * The new session's path as read within the handover window; null if no route was known in
         * time.
         */
        var path: PathStats? = null
        var pathRead = false
    }

    /** A place in a peer's queue; it runs once [call] is set. */
    internal class Turn(var call: (() -> Unit)? = null)

    companion object {
        /** How close together two crossing sessions must open. */
        private val CROSS_WINDOW = 15.seconds

        /** How long an older session stands by. */
        private val STANDBY_FOR = 10.seconds

        /** How long a move waits for the new session's route. */
        internal val MOVE_ROUTE_WITHIN = 300.milliseconds
        /**
         * Polling interval of knownPath, so a 300 ms wait gives about three polls.
         */
        private val MOVE_ROUTE_EVERY = 100.milliseconds

        /**
         * Together these time the handover: the path read within 2 s, the old session taken as
         * gone at 3 s and the handover given up at 4 s.
         */
        val HANDOVER_WITHIN = 2.seconds
        val HANDOVER_SLACK = 1.seconds
        val HANDOVER_QUIET = 1.seconds

        /**
         * The reason given when a newer session replaces an older one: a replacement, an expired
         * standby or a concluded handover.
         */
        const val REPLACED = "replaced by a new connection"
    }
}
