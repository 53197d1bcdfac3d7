/*
 * Runs the Mac side of a peer link: it reads this Mac's identity key and the saved peers, derives
 * its own fingerprint, starts listening, and wraps every incoming or outgoing connection in a
 * handshake before handing it to the shared LinkSessions. Most channel calls pass straight through
 * to those sessions, and calls that change state go through the given thread. The identity is set
 * only by start, and accept and dial close their connection while it is still null, so start must
 * run first. The linked flow is re-read from the peer store after every change the service makes
 * to that store.
 */
package now.getlinked.link.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.domain.LinkRole
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.PathStats
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.domain.TransportMessage
import now.getlinked.link.domain.VideoCount
import now.getlinked.link.domain.VideoFrame
import now.getlinked.link.ports.ChannelHandler
import now.getlinked.link.ports.ControlHandler
import now.getlinked.link.ports.IdentityStore
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.LinkLanes
import now.getlinked.link.ports.LinkListener
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.LinkThread
import now.getlinked.link.ports.PeerFilter
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.SessionListener

/**
 * The Mac side of the link: it holds the identity and saved peers, accepts
 * and dials connections, and passes sends and handlers through to [LinkSessions].
 */
class MacLinkService(
    internal val listener: LinkListener,
    private val identityStore: IdentityStore,
    private val peerStore: PeerStore,
    private val crypto: LinkCrypto,
    private val macName: () -> String,
    private val scope: CoroutineScope,
    private val timeSource: TimeSource = TimeSource.Monotonic,
    private val background: CoroutineContext? = null,
    private val log: (String) -> Unit = {},
    private val peerFeatures: List<String> = emptyList(),
    private val macModel: String? = null,
    private val filter: PeerFilter = PeerFilter.All,
    private val thread: LinkThread = LinkThread.here,
    features: CoroutineContext? = null,
    /** What the person said no to sharing. Read at each handshake, so a change lands on the next link. */
    private val unsaid: () -> Set<String> = { emptySet() },
) : LinkChannel {
    // Never edited in place: every change sets it to a fresh peerStore.peers, so the flow
    // always mirrors the store.
    private val mutableLinked = MutableStateFlow<List<LinkPeer>>(emptyList())
    // Used in start to turn the identity's public key into this Mac's fingerprint.
    private val secrets = LinkSecrets(crypto)

    /** The scope's context without its Job. */
    private val owner = scope.coroutineContext.minusKey(Job)

    /** The saved peers. */
    val linked: StateFlow<List<LinkPeer>> = mutableLinked.asStateFlow()

    // Null until start runs; volatile so a reader on another thread sees the value start writes.
    @Volatile
    var fingerprint: Fingerprint? = null
        private set

    // Null until start; accept and dial check it and close the connection while it is null.
    private var identity: LinkKeyPair? = null
    // The job that start launches and stop cancels.
    private var listening: Job? = null
    // Receives the features context, which the service itself keeps no field for.
    internal val sessions = LinkSessions(scope, timeSource, background, log, features)

    override val connected: StateFlow<List<LinkPeer>> get() = sessions.connected
    val recovering: StateFlow<Set<Fingerprint>> get() = sessions.recovering
    override val lanes: LinkLanes? get() = sessions.lanes

    /** Called when the sessions report dropped video frames on a peer's channel. */
    var onVideoDropped: (Fingerprint, ChannelId, Int) -> Unit = { _, _, _ -> }

    /** Builds the lanes from [sessions] and installs them. */
    fun wireLanes(make: (LinkSessions) -> LinkLanes) {
        // Replaces whatever lanes the sessions held before, so calling this again swaps them.
        sessions.lanes = make(sessions)
    }

    init {
        // Sessions and handshakes judge peers by the same filter.
        sessions.filter = filter
        // The sessions call back through this owner, which keeps the peer store and the linked
        // flow in step with what happens on a session.
        sessions.owner = object : LinkSessions.Owner {
            override fun opened(
                session: LinkSession,
                peer: LinkPeer,
            ) {
                // Only a peer that is already saved gets its record refreshed.
                if (peerStore.peers.any { it.identity == peer.identity }) {
                    // A peer missing from the store is left out, so opening a session never adds a
                    // saved peer on its own.
                    peerStore.save(peer)
                    // Re-read after the save so the flow carries the refreshed record.
                    mutableLinked.value = peerStore.peers
                }
            }

            override fun videoDropped(
                peer: LinkPeer,
                channel: ChannelId,
                frames: Int,
            ) {
                // Passes the peer's fingerprint, not the peer, to the outside callback.
                onVideoDropped(peer.fingerprint, channel, frames)
            }

            override fun forgotten(
                session: LinkSession,
                peer: LinkPeer,
            ) {
                // A session that reports its peer forgotten removes that peer's record from the
                // store here.
                peerStore.forget(peer.fingerprint)
                mutableLinked.value = peerStore.peers
            }
        }
    }

    fun start() {
        // The key is fetched on every start, so a second start re-reads it.
        val identity = identityStore.identityKey()
        mutableLinked.value = peerStore.peers
        // The fingerprint is published before the identity is set, so it can be readable while
        // accept and dial still refuse connections.
        val fingerprint = secrets.fingerprint(identity.publicKey).also { this.fingerprint = it }
        sessions.own = fingerprint
        thread.run {
            // Set inside the thread call together with launching the listener, which receives this
            // service itself.
            this@MacLinkService.identity = identity
            listening = scope.launch { startListening(this@MacLinkService) }
        }
    }

    /** Stops listening and closes whatever is open. */
    fun stop() =
        thread.run {
            // Cancelling listening leaves identity set, so a later dial still builds a handshake.
            listening?.cancel()
            listening = null
            // Every open session is closed with one shared reason.
            sessions.closeAll("the Mac app quit")
        }

    /**
     * The set of saved peers changed: the linked list is refreshed, and a
     * connected peer that is no longer saved is dropped — unless it is merely
     * paused by the device limit, which closes its session instead.
     */
    fun peersChanged() =
        thread.run {
            mutableLinked.value = peerStore.peers
            // Connected peers with no saved record. Example: store holds A, sessions have A and B,
            // so only B is retired.
            val retired =
                sessions.connected.value.filter { connected ->
                    peerStore.peers.none { it.fingerprint == connected.fingerprint }
                }
            for (gone in retired) {
                // holds decides the case: a record the store still holds but no longer lists is
                // only closed, and anything else is unlinked.
                if (peerStore.holds(gone.fingerprint)) {
                    sessions.close(gone.fingerprint, "paused by the device limit")
                } else {
                    sessions.unlink(gone.fingerprint, reason = "removed on the Mac")
                }
            }
        }

    /** Forgets one peer's record and unlinks its session, if there is one. */
    fun forget(fingerprint: Fingerprint) =
        thread.run {
            // The record goes first, so the flow already lacks the peer when its session is
            // unlinked.
            peerStore.forget(fingerprint)
            mutableLinked.value = peerStore.peers
            sessions.unlink(fingerprint, reason = "removed on the Mac")
        }

    /**
     * Forgets every saved peer, then waits up to [timeout] on the sessions
     * that were open for them. The identity stays.
     */
    suspend fun forgetAll(timeout: Duration = UNLINK_TIMEOUT) =
        withContext(owner) {
            // The store is copied by toList before the loop because forget changes it. Each
            // session is looked up before its peer is forgotten, and peers with no open session
            // drop out through mapNotNull.
            val told =
                peerStore.peers.toList().mapNotNull { record ->
                    sessions.session(record.fingerprint).also { forget(record.fingerprint) }
                }
            // On timeout this yields null instead of throwing; the peers stay forgotten either
            // way.
            withTimeoutOrNull(timeout) { awaitClosing(told) }
        }

    // The result is whatever the sessions report for the send.
    override fun send(
        to: Fingerprint,
        message: ControlMessage,
    ): Boolean = sessions.send(to, message)

    override fun send(
        to: Fingerprint,
        channel: ChannelId,
        body: ByteArray,
    ): Boolean = sessions.send(to, channel, body)

    override fun sendVideo(
        to: Fingerprint,
        channel: ChannelId,
        frame: VideoFrame,
        lossy: Boolean,
    ): Boolean = sessions.sendVideo(to, channel, frame, lossy)

    override suspend fun pathStats(to: Fingerprint): PathStats? = sessions.pathStats(to)

    override fun backlog(to: Fingerprint): Long = sessions.backlog(to)

    override fun wired(to: Fingerprint): Boolean = sessions.wired(to)

    override fun videoCount(
        to: Fingerprint,
        channel: ChannelId,
    ): VideoCount = sessions.videoCount(to, channel)

    override fun videoWaiting(
        to: Fingerprint,
        channel: ChannelId,
    ): Int = sessions.videoWaiting(to, channel)

    override fun handle(
        type: String,
        handler: ControlHandler,
    ): LinkRegistration = sessions.handle(type, handler)

    override fun handle(
        channel: ChannelId,
        handler: ChannelHandler,
    ): LinkRegistration = sessions.handle(channel, handler)

    override fun handleInBackground(
        type: String,
        handler: ControlHandler,
    ): LinkRegistration = sessions.handleInBackground(type, handler)

    override fun handleInBackground(
        channel: ChannelId,
        handler: ChannelHandler,
    ): LinkRegistration = sessions.handleInBackground(channel, handler)

    override fun observeSessions(listener: SessionListener): LinkRegistration = sessions.observeSessions(listener)

    // Goes through the thread, unlike the plain sends above.
    override fun live(
        peer: Fingerprint,
        on: Boolean,
    ) = thread.run { sessions.live(peer, on) }

    override fun handleOnLink(
        type: String,
        handler: ControlHandler,
    ): LinkRegistration = sessions.handleOnLink(type, handler)

    override fun observeSessionsOnLink(listener: SessionListener): LinkRegistration = sessions.observeSessionsOnLink(listener)

    fun pathChanged(
        peer: Fingerprint,
        route: LinkRoute,
        relay: RelayTransport?,
    ) = thread.run { sessions.pathChanged(peer, route, relay) }

    /** Takes a connection a peer dialed in on, with this Mac as the responder. */
    internal fun accept(connection: LinkConnection) {
        // Without an identity the incoming connection is closed and nothing is added.
        val identity =
            this.identity ?: run {
                connection.close()
                return
            }
        // The Mac role sends its model, and the unsaid set and trust are read afresh for each
        // handshake, so changes apply to the next connection.
        sessions.add(
            connection,
            LinkHandshake(
                role = LinkRole.Mac,
                crypto = crypto,
                identity = identity,
                profile = LinkProfile(macName(), model = macModel, features = peerFeatures).without(unsaid()),
                trust = trust(),
            ),
        )
    }

    /**
     * Opens a session over an outgoing [connection], as the dialer. Returns
     * null, closing the connection, if the service has not been started.
     */
    suspend fun dial(connection: LinkConnection): LinkSession? =
        withContext(owner) {
            // Returns null instead of throwing when start has not run.
            val identity =
                this@MacLinkService.identity ?: run {
                    connection.close()
                    return@withContext null
                }
            // The dialer profile sets its kind to mac rather than sending the model, and the
            // result is whatever session the sessions return.
            sessions.add(
                connection,
                LinkHandshake(
                    role = LinkRole.Dialer,
                    crypto = crypto,
                    identity = identity,
                    profile = LinkProfile(macName(), kind = "mac", features = peerFeatures).without(unsaid()),
                    trust = trust(),
                ),
            )
        }

    /**
     * This Mac's network changed. Each session to a non-Mac peer over the
     * internet or a relay is told and probed; after [NETWORK_MOVE_WAIT], any
     * of them still on such a route and quiet for longer than that is closed.
     */
    fun localNetworkChanged() =
        thread.run {
            // Only non-Mac peers that still have a session count.
            val targets =
                sessions.connected.value
                    .filterNot { it.isMac }
                    .mapNotNull { sessions.session(it.fingerprint) }
            // With no targets, no coroutine is launched.
            if (targets.isEmpty()) return@run
            scope.launch {
                // Tell each peer on an internet or relayed route, and probe it.
                val probing =
                    targets.filter { session ->
                        val route = session.connection.pathStats()?.route
                        (route == LinkRoute.Internet || route == LinkRoute.Relayed) && session.peer != null &&
                            session.send(TransportMessage.Network.toControl())
                            .also { session.probe() }
                    }
                // A session is kept only if its send returned true; probe runs once the send was
                // tried, even when it returned false.
                if (probing.isEmpty()) return@launch
                // Gives the probed peers the full wait to move before they are judged.
                delay(NETWORK_MOVE_WAIT)
                for (session in probing) {
                    val peer = session.peer ?: continue
                    // A session replaced during the wait is skipped, so the newer session is not
                    // closed for the old one's route.
                    if (sessions.session(peer.fingerprint) !== session) continue
                    val route = session.connection.pathStats()?.route
                    // Both tests must hold: with the 3-second wait, a session still relayed and
                    // quiet for 5 seconds is closed, while one quiet for 2 seconds stays.
                    if ((route == LinkRoute.Internet || route == LinkRoute.Relayed) &&
                        session.quietFor() > NETWORK_MOVE_WAIT
                    ) {
                        session.close("this Mac's network changed: connecting over it")
                    }
                }
            }
        }

    // Closes one peer's session through the thread; nothing is removed from the store.
    fun close(
        peer: Fingerprint,
        reason: String,
    ) = thread.run { sessions.close(peer, reason) }

    /** Trusts the saved peers, through the peer filter. */
    private fun trust(): LinkHandshake.Trust =
        LinkHandshake.Trust.of(
            peers = { peerStore.peers },
            filter = filter,
        )

    // Both waits are fixed values and are not read from any setting.
    companion object {
        /** The default wait in [forgetAll]. */
        val UNLINK_TIMEOUT = 2.seconds

        /**
         * How long [localNetworkChanged] waits before judging the probed
         * sessions, and how long one must have been quiet to be closed.
         */
        val NETWORK_MOVE_WAIT = 3.seconds
    }
}

/** Waits until every one of [sessions] has closed. */
private suspend fun awaitClosing(sessions: List<LinkSession>) = sessions.forEach { it.awaitClosed() }
