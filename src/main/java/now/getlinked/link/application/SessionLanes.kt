/*
 * Sets up and tracks direct byte-stream lanes to peers that already have an open link session. One
 * side calls listen: it binds a server, offers a host, a port, a random lane id and a token, and
 * later accepts the peer's handshake on a lane thread. The other side calls dial: it checks the
 * offer against the session's path, then connects and runs the handshake. Both sides derive keys
 * from the session's lane roots with opposite roles. Everything standing with a peer sits in one
 * shared fingerprint-keyed map, so a session closing or being replaced closes it all.
 */
package now.getlinked.link.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PathStats
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LaneAddress
import now.getlinked.link.ports.LaneHold
import now.getlinked.link.ports.LaneListening
import now.getlinked.link.ports.LaneOffer
import now.getlinked.link.ports.LaneServer
import now.getlinked.link.ports.LaneSockets
import now.getlinked.link.ports.LaneThreads
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.LinkLanes
import now.getlinked.link.ports.SessionListener

/**
 * The [LinkLanes] over open link sessions: raw byte streams to a peer, set up by a [LaneHandshake]
 * with keys derived from the session's [LaneRoots].
 */
class SessionLanes(
    private val sessions: LinkSessions,
    private val sockets: LaneSockets,
    private val crypto: LinkCrypto,
    private val threads: LaneThreads,
    private val scope: CoroutineScope,
    private val hold: LaneHold = LaneHold.None,
    private val debugNow: () -> LaneDebug = { LaneDebug() },
    private val log: (String) -> Unit = {},
    private val timeSource: TimeSource = TimeSource.Monotonic,
) : LinkLanes {
    /**
     * What is standing with which peer: lanes listening for a dial and lanes that are up.
     */
    private val held = MutableStateFlow<Map<Fingerprint, List<Held>>>(emptyMap())

    init {
        /**
         * Everything standing with a peer closes when its session closes, or when a new session
         * takes its place.
         */
        sessions.observeSessionsOnLink(object : SessionListener {
            override fun closed(peer: LinkPeer, reason: String) {
                // Taking the list atomically means a concurrent track either lands before this and
                // is closed here, or lands after and is caught by track's own session check.
                val gone = held.getAndTake(peer.fingerprint)
                if (gone.isNotEmpty()) log("LinkLane: closing ${gone.size} with ${peer.name}: $reason")
                // Each close lambda runs once here; for adopted streams it also runs cleanup,
                // whose untrack finds nothing because the list is already gone.
                gone.forEach { it.close() }
            }

            // A move onto the same session leaves every lane standing; only newSession counts as a
            // close.
            override fun moved(peer: LinkPeer, move: SessionMove) {
                /** Survived the move, unless it really was a different one. */
                if (move.newSession) closed(peer, "a new connection took its place")
            }
        })
    }

    /**
     * How many lanes are standing with a peer, listening or open.
     */
    fun openWith(peer: Fingerprint): Int = held.value[peer]?.size ?: 0

    /**
     * Something standing with a peer, and how to close it.
     */
    private class Held(val close: () -> Unit)

    /**
     * Remove [peer]'s list from the map and return it in the same atomic step.
     */
    private fun MutableStateFlow<Map<Fingerprint, List<Held>>>.getAndTake(peer: Fingerprint): List<Held> {
        var taken = emptyList<Held>()
        /**
         * update may retry this lambda under contention, so taken is overwritten on each attempt
         * and ends up holding the list from the attempt that won.
         */
        update { all ->
            taken = all[peer].orEmpty()
            all - peer
        }
        return taken
    }

    /**
     * Register [close] under [peer]. If the session is no longer the one given, what was just
     * registered is closed at once and null is returned.
     */
    private fun track(peer: Fingerprint, session: LinkSession, close: () -> Unit): Held? {
        val item = Held(close)
        // Appending inside update keeps concurrent tracks for the same peer from losing each
        // other.
        held.update { it + (peer to it[peer].orEmpty() + item) }
        // The check comes after registering so a close racing with this call is caught one way or
        // the other. It compares by reference, so a newer session with the same peer counts as
        // gone too.
        return if (sessions.session(peer) !== session) {
            untrack(peer, item)
            // When adopt calls track and this branch is taken, its item is still null here, so
            // cleanup skips untrack; untrack already happened on the line above.
            close()
            null
        } else {
            item
        }
    }

    private fun untrack(peer: Fingerprint, item: Held) {
        held.update {
            // Entries are matched by identity, and an emptied list drops the key so openWith reads
            // 0.
            val standing = it[peer].orEmpty().filter { other -> other !== item }
            if (standing.isEmpty()) it - peer else it + (peer to standing)
        }
    }

    /**
     * The peer's name for log lines, or its fingerprint once there is no session to name it.
     */
    private fun name(peer: Fingerprint): String = sessions.session(peer)?.peer?.name ?: peer.toString()

    /**
     * Log a refusal and hand [why] back for the caller.
     */
    private fun refuse(peer: Fingerprint, why: String): String {
        // The name is looked up before returning, so a refusal after the session has gone logs the
        // fingerprint instead.
        log("LinkLane: no lane with ${name(peer)}: $why")
        return why
    }

    /**
     * The open session with [peer] and its lane roots, or null when either is missing.
     */
    private fun sessionOf(peer: Fingerprint): Pair<LinkSession, LaneRoots>? {
        val session = sessions.session(peer) ?: return null
        // A session without lane roots cannot derive lane keys, so it is refused just like a
        // missing one.
        val laneRoots = session.laneRoots ?: return null
        return session to laneRoots
    }

    /**
     * The session's path stats for [peer], or null when none come within [STATS_WAIT] milliseconds.
     */
    private suspend fun statsOf(peer: Fingerprint): PathStats? =
        withTimeoutOrNull(STATS_WAIT.toDuration(DurationUnit.MILLISECONDS)) { sessions.pathStats(peer) }

    override fun listen(peer: Fingerprint, purpose: String, answer: (LaneListening?, String?) -> Unit) {
        val debug = debugNow()
        // Refusals up to here are answered synchronously on the caller's thread; every later
        // answer comes from scope.
        if (debug.off) {
            answer(null, refuse(peer, "lanes are off on this side"))
            return
        }
        val (session, roots) = sessionOf(peer) ?: run {
            answer(null, refuse(peer, "there is no open session with it"))
            return
        }

        /** Waiting on the path stats suspends, so the rest runs in [scope]. */
        scope.launch {
            val stats = statsOf(peer)
            val local: LaneAddress
            val advertised: String
            if (debug.force) {
                // In forced debug mode the session's own local address is advertised, or loopback
                // when no stats arrived in time.
                advertised = stats?.localAddress?.let(LanePath::bare) ?: "127.0.0.1"
                // With a debug port the server binds to any address; otherwise it binds to the
                // advertised host.
                local = if (debug.port > 0) LaneAddress.ANY
                else LaneAddress(advertised)
            } else {
                // When decide returns no address, its why, if present, becomes the refusal reason.
                val decision = LanePath.decide(stats, sockets::interfaceOf)
                val address = decision.address ?: run {
                    answer(null, refuse(peer, decision.why ?: "no path"))
                    return@launch
                }
                local = address
                advertised = address.host
            }
            // A failure to bind becomes a refusal carrying the exception's message, or its class
            // name when there is no message.
            val server: LaneServer = try {
                sockets.listen(local, debug.port)
            } catch (e: Exception) {
                answer(null, refuse(peer, "couldn't listen on $local: ${e.message ?: e::class.simpleName}"))
                return@launch
            }
            val lane = laneId(crypto.randomBytes(4))
            // The lane id and token travel in the offer and both feed the key derivation, so every
            // lane gets its own keys.
            val token = crypto.randomBytes(32)
            // The listener passes !session.initiates and the dialer passes session.initiates, so
            // the two ends of one lane take opposite roles whichever side listens.
            val keys = roots.keys(crypto, !session.initiates, token, lane)

            /** The host the server reports when bound to a specific address, else the one chosen above. */
            val host = if (local != LaneAddress.ANY && !debug.force) server.host
                else advertised
            val offer = LaneOffer(lane, host, server.port, token)

            log("LinkLane: listening for ${name(peer)} on $host:${server.port} (lane $lane)")
            // Listening registers itself with track as it is constructed; if the session went away
            // meanwhile, a later accept fails.
            answer(Listening(peer, session, server, offer, keys, purpose), null)
        }
    }

    /**
     * Hold [stream] against [peer] until it closes or its session ends, and keep [hold] for as long.
     * Returns null when the session is already gone, having closed the stream.
     */
    private fun adopt(peer: Fingerprint, session: LinkSession, stream: LaneStream): LaneStream? {
        var item: Held? = null
        var release: (() -> Unit)? = null
        // track and hold are only known after their calls return, so they are captured as vars.
        // Once keeps cleanup to a single run when both the session side and the stream side close.
        val cleanup = Once {
            item?.let { untrack(peer, it) }
            release?.invoke()
        }

        // The hold is taken before track, so a cleanup run by a session closing at any point after,
        // or by track's own refusal, releases it.
        release = hold.hold()

        /** Closing from the session's side closes the stream too. */
        val held = track(peer, session) {
            stream.close()
            cleanup()
        } ?: return null
        item = held

        /** The stream closing on its own lets go as well. */
        stream.whenClosed { cleanup() }

        log("LinkLane: lane ${stream.lane} up with ${stream.remote}")
        return stream
    }

    override fun dial(peer: Fingerprint, offer: LaneOffer, purpose: String, done: (LaneStream?, String?) -> Unit) {
        // Same up-front checks as listen, answered synchronously before any work moves to scope.
        val debug = debugNow()
        if (debug.off) {
            done(null, refuse(peer, "lanes are off on this side"))
            return
        }
        val (session, roots) = sessionOf(peer) ?: run {
            done(null, refuse(peer, "there is no open session with it"))
            return
        }

        scope.launch { dial(peer, debug, session, roots, offer, purpose, done) }
    }

    /**
     * Pick the local path, check that the offer names the host the session is with, then connect
     * and run the handshake on a lane thread.
     */
    private suspend fun dial(
        peer: Fingerprint,
        debug: LaneDebug,
        session: LinkSession,
        laneRoots: LaneRoots,
        offer: LaneOffer,
        purpose: String,
        done: (LaneStream?, String?) -> Unit,
    ) {
        val stats = statsOf(peer)
        var local: LaneAddress? = null
        // The path check applies only outside debug. Otherwise host and port come from debug.dial
        // or straight from the offer, and local stays null.
        val (host, port) = if (!debug.force && debug.dial == null) {
            val picked = LanePath.decide(stats, sockets::interfaceOf)
            val path = picked.address ?: run {
                done(null, refuse(peer, picked.why ?: "no path"))
                return
            }
            local = path

            /**
             * The offer must name the address the session is with, or, when that is unknown, one on
             * the same local network as the chosen path.
             */
            val said = stats?.remoteAddress?.let(LanePath::bare)
            val said2 = LanePath.bare(offer.host)
            val fits = if (said != null) said == said2
                else PathStats.sameLocalNetwork(path.host, said2)
            if (!fits) {
                done(null, refuse(peer, "the offer's address $said2 isn't the one the session is with"))
                return
            }

            // local is set only on this branch, so only here is the socket bound to the chosen
            // path and a link-local host given that path's interface.
            dialHost(offer.host, path) to offer.port
        } else {
            (debug.dial ?: (dialHost(offer.host, null) to offer.port))
        }

        // The token and lane come from the offer, matching the listener's derivation with the role
        // flipped.
        val keys = laneRoots.keys(crypto, session.initiates, offer.token, offer.lane)
        // The blocking connect and handshake run on a lane thread, never in scope.
        threads.start("Link lane ${offer.lane}") {
            val socket = try {
                sockets.dial(host, port, local, CONNECT_WAIT)
            } catch (e: Exception) {
                done(null, refuse(peer, "couldn't connect to $host:$port: ${e.message ?: e::class.simpleName}"))
                return@start
            }
            val stream = try {
                LaneHandshake.dial(socket, crypto, keys, offer.lane, purpose)
            } catch (e: Exception) {
                // No stream owns the socket yet, so a failed handshake must close it here.
                socket.close()
                done(null, refuse(peer, e.message ?: "the lane failed"))
                return@start
            }
            // A null from adopt means the session ended during the handshake; track has already
            // closed the stream.
            adopt(peer, session, stream)?.let { done(it, null) }
                ?: done(null, refuse(peer, "the session closed"))
        }
    }

    /**
     * The address a lane dial reaches [host] on: a link-local IPv6 address (fe80::/10) gets the
     * interface of [path] as its scope, when there is one.
     */
    private fun dialHost(host: String, path: LaneAddress?): String {
        val bare = LanePath.bare(host)
        // The first group, read as hex, must fall within 0xfe80..0xfebf: "fe80::1" gives 0xfe80
        // and matches, "2001:db8::1" gives 0x2001 and does not, and IPv4 has no ':' at all.
        val linkLocal = bare.contains(':') && bare.substringBefore(':').toIntOrNull(16)?.let { it in 0xfe80..0xfebf } ?: false
        val scope = path?.interfaceName
        // With path interface "wlan0", "fe80::1" becomes "fe80::1%wlan0". Any other host is
        // returned exactly as given, without bare.
        return if (linkLocal && scope != null) "$bare%$scope" else host
    }

    /**
     * Invokes its [action] once, however often asked.
     */
    private class Once(private val action: () -> Unit) {
        private val ran = MutableStateFlow(false)
        operator fun invoke() {
            // compareAndSet makes the once-only guarantee hold across threads.
            if (ran.compareAndSet(expect = false, update = true)) action()
        }
    }

    /**
     * An offered lane waiting for the peer to dial, tracked with the session so it closes with it.
     */
    private inner class Listening(
        private val peer: Fingerprint,
        private val session: LinkSession,
        private val server: LaneServer,
        override val offer: LaneOffer,
        private val keys: LaneKeys,
        private val purpose: String,
    ) : LaneListening {
        /**
         * This flag keeps a second accept from starting a second handshake on the same server.
         */
        private val accepting = MutableStateFlow(false)

        /** Tracked from the start; null when the session was already gone. */
        private val item = track(peer, session) { server.close() }

        override fun accept(done: (LaneStream?, String?) -> Unit) {
            if (!accepting.compareAndSet(expect = false, update = true)) {
                done(null, "already accepting")
                return
            }
            threads.start("Link lane ${offer.lane}") {
                val stream = try {
                    // Throwing routes a session that was already gone through the same failure
                    // reporting as a failed handshake.
                    if (item == null) throw LaneException("the session closed")
                    LaneHandshake.listen(server, crypto, keys, offer.lane, purpose, log = log)
                } catch (e: Exception) {
                    // A failed accept drops the listening entry, so openWith no longer counts it.
                    item?.let { untrack(peer, it) }
                    log("LinkLane: no lane with ${name(peer)}: ${e.message}")
                    done(null, e.message ?: "the lane failed")
                    return@start
                }
                // The listening entry is removed before adopt registers the stream's own entry in
                // its place.
                item?.let { untrack(peer, it) }
                adopt(peer, session, stream)?.let { done(it, null) }
                    ?: done(null, "the session closed")
            }
        }

        override fun cancel() {
            // The server is closed before the entry is dropped, the same order a session close
            // uses.
            server.close()
            item?.let { untrack(peer, it) }
        }
    }

    companion object {
        /**
         * In milliseconds; statsOf waits this long for the session's path stats.
         */
        const val STATS_WAIT = 1_500L

        /**
         * The connect wait handed to sockets.dial on every lane dial.
         */
        const val CONNECT_WAIT = 3_000
    }
}
