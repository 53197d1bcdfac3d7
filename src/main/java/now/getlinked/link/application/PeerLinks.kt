/*
 * Keeps sessions to pinned peers of this side's platform open for as long as they are leased or
 * held, and closes them otherwise. open and connectByItself both go through reach, which shares
 * one Dial per peer and runs dialTo in the owning scope: dialTo wakes the peer, dials in rounds,
 * polls wake receipts and hands the connection to dial and opened. The session listener registered
 * in init keeps the bookkeeping: opened records the route and network and re-sends the hold, and
 * closed either starts reconnect or drops every lease. Leases are counted per peer, and epochs let
 * a drop of all leases void older releases. networkChanged and betterRouteCame both lead to
 * moveOnto, and the plain maps are only touched from calls run in the scope's context or from
 * coroutines launched on the scope.
 */
package now.getlinked.link.application

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.awaitCancellation
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.Reach
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReconnectOrder
import now.getlinked.link.domain.ReconnectSchedule
import now.getlinked.link.domain.Refusal
import now.getlinked.link.domain.RoutePriority
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.PeerWake
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.WakeReceipt
import now.getlinked.link.ports.WakeReceipts
import now.getlinked.link.ports.WakeWatch

/** Opens, keeps and closes sessions to pinned peers: leases and holds, idle closes, reconnects after a drop and moves onto better routes. */
public class PeerLinks(
    internal val link: LinkChannel,
    internal val transport: LinkTransport,
    private val dial: suspend (LinkConnection) -> LinkSession?,
    private val close: (Fingerprint, String) -> Unit,
    internal val wake: PeerWake,
    private val peers: PeerStore,
    private val onMac: Boolean,
    public val attempts: PeerAttempts,
    private val scope: CoroutineScope,
    private val reachWithin: Duration = REACH_WITHIN,
    private val idle: Duration = IDLE,
    private val log: (String) -> Unit = {},
    private val keptOpen: (Fingerprint) -> Boolean = { false },
    private val listens: (Fingerprint) -> Boolean = { false },
    internal val nowMs: () -> Long = TimeSource.Monotonic.markNow().let { start -> { start.elapsedNow().inWholeMilliseconds } },
    internal val wakes: WakeBackoff = WakeBackoff(nowMs),
    private val receipts: WakeReceipts? = null,
    private val online: () -> Boolean = { true },
    private val noRelay: () -> NoRelay = { NoRelay.Tried },
    private val disconnected: (Fingerprint) -> Unit = {},
    // the network this device is on, or null where it isn't known
    private val networkId: () -> String? = { null },
    // how long a session that dropped while in use is tried to be brought back
    private val reconnectFor: () -> Duration = { ReconnectSchedule.LIVE_FOR },
    public val stages: ConnectStages = ConnectStages.NONE,
) {
    // Written only through failed, which means both reach and heedRefusal record here; an open
    // session or disconnect removes the entry.
    private val failures = MutableStateFlow<Map<Fingerprint, ReachFailure>>(emptyMap())

    /** Why the last reach of each peer failed. */
    public val lastFailures: StateFlow<Map<Fingerprint, ReachFailure>> = failures.asStateFlow()


    // The count of outstanding leases per peer; a missing key means none, and lease, released and
    // letLeasesGo are the only writers.
    private val leases = mutableMapOf<Fingerprint, Int>()

    /** Bumped whenever a peer's leases are dropped at once, so that releases of older leases are ignored. */
    private val epochs = mutableMapOf<Fingerprint, Int>()

    // The pending idle close per peer: idleClose replaces it, while a lease or a HOLD with on set
    // cancels it.
    private val idling = mutableMapOf<Fingerprint, Job>()

    /** Peers that asked over [HOLD] for the session to stay open. */
    private val heldThere = mutableSetOf<Fingerprint>()


    /** A dial in flight to a peer, shared by whoever waits on it: whether a user asked for it, whether it may
     *  wake the peer and use a relay, and [soFar], the failure to report if it ends without a session. */
    internal class Dial(val byUser: Boolean, val wake: Boolean, val relay: Boolean = byUser) {
        // Completed by the callback dialTo hands to attempts.began.
        val stop = CompletableDeferred<Unit>()
        // Set in reach in the same block that puts the Dial into dialling, so it is set before any
        // waiter awaits it.
        lateinit var outcome: Deferred<Outcome>
        // Starts as AwakeNoAnswer; dialTo moves it to NotWoken while a wake is unconfirmed and
        // back to AwakeNoAnswer once the wake's receipt says it was heard.
        var soFar: ReachFailure = ReachFailure.AwakeNoAnswer

        /** Completed when the dial was cancelled or the peer disconnected: whatever it opens is closed. */
        val dropped = CompletableDeferred<Unit>()
    }

    // One Dial per peer while it runs; dialTo's finally removes it only if it is still the same
    // entry, while cancelDial and disconnect take it out at once.
    private val dialling = mutableMapOf<Fingerprint, Dial>()

    /** The route and network each open session came up over. */
    internal val openedOver = mutableMapOf<Fingerprint, Pair<LinkRoute?, String?>>()
    // A running job here stops a second reconnect to the same peer and stops route-driven moves.
    private val reconnecting = mutableMapOf<Fingerprint, Job>()
    // Shared by reconnect and the network-change path of moveOnto: whichever finishes first ends
    // the record with ended or dropped and removes it.
    private val healthReconnects = mutableMapOf<Fingerprint, LinkHealthHooks.Reconnect>()

    /** Peers whose session dropped while in use and that are being reconnected. */
    private val mutableReconnects = MutableStateFlow<Set<Fingerprint>>(emptySet())

    /** Peers being reconnected after a drop. */
    public val reconnects: StateFlow<Set<Fingerprint>> = mutableReconnects.asStateFlow()

    // the scope's context without its job: calls run in it but stay on the caller's job
    private val owner: CoroutineContext = scope.coroutineContext.minusKey(Job)

    // The handlers are registered once, at construction, before any session can report to this
    // object.
    init {
        // A body whose ON is true means the peer wants the session kept, and anything else, a
        // missing or non-boolean ON included, counts as a release; a release only starts the idle
        // timer if the peer had held the session and this side has no lease.
        link.handleOnLink(HOLD) { peer, message ->
            val on = (message.body[ON] as? JsonPrimitive)?.booleanOrNull == true
            if (on) {
                heldThere.add(peer.fingerprint)
                idling.remove(peer.fingerprint)?.cancel()
            } else if (heldThere.remove(peer.fingerprint)) {
                if (peer.fingerprint !in leases) idleClose(peer.fingerprint)
            }
        }
        // The message body is ignored; an arrival alone starts the move attempt.
        link.handleOnLink("link.network") { peer, _ ->
            // the peer's network changed: try to move the session onto the same network
            betterRouteCame(peer.fingerprint, LinkRoute.SameNetwork)
        }
        link.observeSessionsOnLink(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                // Tells the wake backoff that the peer was reached, then clears its last failure.
                wakes.reached(peer.fingerprint)
                failures.update { it - peer.fingerprint }
                // the network it came up on: a reconnect after a drop on another network dials afresh
                val network = networkId()
                // The route is still unknown at this point, so only the network is recorded.
                openedOver[peer.fingerprint] = null to network
                // The delayed write only lands if the entry still names the same network, so a
                // session that closed (its entry removed) or reopened on another network meanwhile
                // keeps its newer entry.
                scope.launch {
                    // once the route has settled, note what the session runs over
                    delay(ROUTE_SETTLES)
                    val route = link.pathStats(peer.fingerprint)?.route ?: return@launch
                    val over = openedOver[peer.fingerprint] ?: return@launch
                    if (over.second == network) openedOver[peer.fingerprint] = route to network
                }
                // Re-sends the hold when leases outlived a drop, for example after a reconnect,
                // since the new session starts unheld on the peer's side.
                if ((leases[peer.fingerprint] ?: 0) > 0) hold(peer.fingerprint, true)
            }

            override fun closed(peer: LinkPeer, reason: String) {
                // The peer's hold belonged to the session that ended.
                heldThere.remove(peer.fingerprint)
                // Whether a drop with leases still held is redialled is decided by ReconnectRules
                // from the reason; no session here is redialled unless leases are held.
                val live = ReconnectRules.redialsDrop(reason, (leases[peer.fingerprint] ?: 0) > 0, false)
                // Taken out before reconnect so the old route and network are passed on, and so a
                // stale entry never outlives its session.
                val over = openedOver.remove(peer.fingerprint)
                if (live) {
                    reconnect(peer.fingerprint, over?.first, over?.second, reason)
                } else {
                    // Not coming back: the health record ends as not back, the session stops being
                    // live, and all leases go at once, bumping the epoch.
                    healthReconnects.remove(peer.fingerprint)?.ended(false)
                    link.live(peer.fingerprint, false)
                    letLeasesGo(peer.fingerprint)
                }
                // Only a disconnect reason from a peer on this side's platform is reported.
                if (ReconnectRules.isDisconnect(reason) && peer.isMac == onMac) {
                    disconnected(peer.fingerprint)
                }
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {
                // A new session counts as opened again; a fresh one also forgets the peer's hold,
                // since that hold was given to the old session.
                if (move.newSession) {
                    if (move.fresh) heldThere.remove(peer.fingerprint)
                    opened(peer)
                } else if (move.route != LinkRoute.Unknown) {
                    // Only an existing entry takes the new route, and its network is kept.
                    openedOver[peer.fingerprint]?.let {
                        openedOver[peer.fingerprint] = move.route to it.second
                    }
                }
            }
        })
    }


    /** Sessions to close if their move onto the new network fails. */
    private val closeIfMoveFails = mutableSetOf<Fingerprint>()

    /** Peers whose session is being moved right now: one move at a time per peer. */
    private val movingUp = mutableSetOf<Fingerprint>()

    // Only route-driven moves appear here; moves after a network change pass a null route and are
    // never listed.
    private val mutableMoves = MutableStateFlow<Map<Fingerprint, LinkRoute>>(emptyMap())
    /** Moves onto a better route in progress, by peer. */
    public val movesUp: StateFlow<Map<Fingerprint, LinkRoute>> = mutableMoves.asStateFlow()

    // Runs on the scope like every other map change; cancelling runs the reconnect's finally,
    // which lets the leases go if no session is open.
    public fun cancelReconnect(to: Fingerprint) {
        scope.launch {
            reconnecting.remove(to)?.cancel()
        }
    }

    /** Reaches [to] and leases its session. */
    public suspend fun open(to: Fingerprint): Reach<LinkLease> = withContext(owner) {
        // A peer that isn't pinned on this platform fails at once, paused or not linked.
        val pinned = pinnedOf(to) ?: return@withContext Reach.Failed(unpinned(to))
        // A session that is already open is leased without dialling.
        openPeer(to)?.let { return@withContext Reach.Reached(lease(it)) }
        // Null means a session opened or the dial crossed; the session is then looked up again,
        // and if it is gone by now AwakeNoAnswer is recorded.
        val failure = reach(to, pinned.isMac)
        return@withContext when {
            failure != null -> Reach.Failed(failure)
            else -> openPeer(to)?.let { Reach.Reached(lease(it)) }
                ?: Reach.Failed(failed(to, ReachFailure.AwakeNoAnswer))
        }
    }

    /** Reaches [to] without a user asking for it and without leasing the session. */
    public suspend fun connectByItself(to: Fingerprint, wake: Boolean = true): Reach<LinkPeer> = withContext(owner) {
        // Same flow as open, but with byUser false: the dial uses no relay, no pressed limit is
        // reported on timeout, and nothing is leased.
        val pinned = pinnedOf(to) ?: return@withContext Reach.Failed(unpinned(to))
        openPeer(to)?.let { return@withContext Reach.Reached(it) }
        val failure = reach(to, pinned.isMac, byUser = false, wake = wake)
        return@withContext when {
            failure != null -> Reach.Failed(failure)
            else -> openPeer(to)?.let { Reach.Reached(it) }
                ?: Reach.Failed(failed(to, ReachFailure.AwakeNoAnswer))
        }
    }

    /** Brings back a session that dropped while in use: dials along [ReconnectOrder] until it opens or
     *  [reconnectFor] has passed. */
    private fun reconnect(to: Fingerprint, previous: LinkRoute?, network: String?, dropped: String) {
        // One reconnect per peer; a drop reported while one is running is ignored.
        if (to in reconnecting) return
        val pinned = pinnedOf(to) ?: return
        // An existing record, such as one started by a network-change move, is kept rather than
        // replaced.
        val health = healthReconnects.getOrPut(to) {
            LinkHealthHooks.reconnect(LinkHealthHooks.reconnectReason(dropped), previous, pinned)
        }
        // Stays null if the job is cancelled before a try decides, and the finally then reports
        // the record as dropped.
        var back: Boolean? = null
        val now = networkId()
        // The order depends on the previous route, whether this side is still on the network the
        // session opened on (false when either is unknown) and whether the relay setting reads as
        // Tried.
        val order = ReconnectOrder.of(
            previous,
            network != null && network == now,
            noRelay() == NoRelay.Tried,
        )
        log("Link: the session with $to dropped while in use: reconnecting (${order.joinToString()})")
        // The window is fixed when reconnect starts: with nowMs at 1000 and reconnectFor at 30
        // seconds, untilMs is 31000 and no new try starts after that.
        val untilMs = nowMs() + reconnectFor().inWholeMilliseconds
        mutableReconnects.update { it + to }
        reconnecting[to] = scope.launch {
            try {
                var tried = 0
                while (true) {
                    // the first try always goes out; later ones only within the reconnect window
                    if (tried != 0 && nowMs() >= untilMs) {
                        back = false
                        log("Link: $to didn't come back within ${reconnectFor()}: ${failures.value[to]}")
                        break
                    }
                    // The wait grows with the number of tries already made, taken from
                    // ReconnectSchedule.
                    delay(ReconnectSchedule.waitBefore(tried))
                    // the peer may have come back by itself meanwhile
                    if (openPeer(to) != null) {
                        back = true
                        break
                    }
                    // Tries beyond the order's length repeat its last step: with two steps, the
                    // third and later tries use the second.
                    val step = order.getOrElse(tried) { order.last() }
                    tried++
                    val failure = reach(to, pinned.isMac, byUser = true, relay = step == ReconnectOrder.Step.Relayed)
                    if (failure == null) {
                        back = true
                        // Back with nothing holding it, neither a lease nor the peer's hold, so
                        // the session goes through the idle timeout like any unused one.
                        if (to !in leases && to !in heldThere) idleClose(to)
                        break
                    }
                }
            } finally {
                // Runs on success, when the window ran out and when the job is cancelled by
                // cancelReconnect, cancelDial or disconnect.
                reconnecting.remove(to)
                mutableReconnects.update { it - to }
                // Removed only if it is still this reconnect's record.
                if (healthReconnects[to] === health) healthReconnects.remove(to)
                when (val came = back) {
                    null -> health.dropped()
                    else -> health.ended(came)
                }
                // Nothing open at the end: the session is marked not live and its leases are
                // voided.
                if (openPeer(to) == null) {
                    link.live(to, false)
                    letLeasesGo(to)
                }
            }
        }
    }

    /** This side's network changed: every leased session opened over another network is moved onto the
     *  new one, and closed if that move fails. */
    public fun networkChanged() {
        scope.launch {
            // An unknown network moves nothing.
            val now = networkId() ?: return@launch
            // Only leased sessions whose recorded network is known and differs from the current
            // one are moved.
            val stale = openedOver.filter { (fp, over) ->
                (leases[fp] ?: 0) > 0 && over.second != null && over.second != now
            }.keys.toList()
            stale.forEach { to ->
                if (dialling[to] != null) return@forEach
                // Marked before the move starts, so moveOnto replaces the session whatever the
                // route is and closes the old one if the move fails.
                closeIfMoveFails.add(to)
                // Each move runs in its own child, so one slow peer doesn't hold up the others.
                launch { moveOnto(to, null) }
            }
        }
    }

    /** A better route to [to] came up: move its session onto it if that's an upgrade. */
    public fun betterRouteCame(to: Fingerprint, route: LinkRoute) {
        scope.launch {
            moveOnto(to, route)
        }
    }

    /** Connects to [to] again over [route] (or over the new network when null) and lets the new session
     *  replace the old one; the old session stays if the move doesn't come up. */
    internal suspend fun moveOnto(to: Fingerprint, route: LinkRoute?) {
        // A second move to a peer while one runs is dropped, not queued.
        if (to in movingUp) return
        // A route-driven move needs a pinned peer, an open session and no dial or reconnect in
        // progress; a network-change move (null route) skips these checks.
        if (route != null && (
                pinnedOf(to) == null || openPeer(to) == null ||
                    dialling[to] != null || to in reconnecting
                )
        ) return
        movingUp.add(to)
        var moving = false
        try {
            val now = link.pathStats(to)?.route
            // after a network change the session is replaced whatever the new route is
            fun replacing() = route == null || to in closeIfMoveFails
            if (!replacing()) {
                // Returns when the offered route is no upgrade over the current one; the finally
                // still clears the markers.
                RoutePriority.upgrade(
                    now,
                    setOf(route!!),
                    RoutePriority.Rungs(true, true),
                ) ?: return
            }
            if (route != null) {
                moving = true
                mutableMoves.update { it + (to to route) }
            }
            log("Link: moving $to from ${now ?: "an unknown route"} to ${route ?: "the new network"}")
            // A network-change move gets a health record of its own unless a reconnect already
            // opened one.
            if (route == null && to !in healthReconnects) {
                healthReconnects[to] = LinkHealthHooks.reconnect("network_change", now, pinnedOf(to))
            }
            // The connection is made straight through the transport, with no wake, no relay and a
            // limit of ANSWER_WITHIN; it bypasses dialling, so reach doesn't see it.
            val moved = when (val dialled = transport.connect(to, false, false, ANSWER_WITHIN)) {
                is Dialled.Up -> {
                    val connection = dialled.connection
                    val got = connection.pathStats()?.route
                    // When not replacing, a connection over a route no better than the current one
                    // is closed and the old session stays; if the route is unknown it is accepted.
                    if (!replacing() && got != null && !RoutePriority.better(got, now)) {
                        log("Link: the move of $to came up over $got, no better than ${now ?: "its route"}; the session stays")
                        connection.close()
                        return
                    }
                    // The move counts as done once dial hands back a session.
                    dial(connection) != null
                }
                else -> false
            }
            if (moved) {
                healthReconnects.remove(to)?.ended(true)
                log("Link: $to moved before the old session went")
            } else {
                log("Link: no way to $to over ${route ?: "the new network"} yet; the session stays")
                // A failed network-change move closes the old session with NETWORK_CHANGED, and
                // the session listener's closed then decides whether to reconnect.
                if (to in closeIfMoveFails) close(to, NETWORK_CHANGED)
            }
        } finally {
            // Runs on every exit, the early returns included, so the peer can be moved again
            // later.
            closeIfMoveFails.remove(to)
            movingUp.remove(to)
            if (moving) mutableMoves.update { it - to }
        }
    }

    /** Stops reconnecting to [to] and drops its dial in flight. */
    public fun cancelDial(to: Fingerprint) {
        // Completing dropped makes a connection that comes up afterwards be closed with
        // Outcome.Stopped, or a session adopted meanwhile be closed; with the entry gone, the next
        // reach starts a fresh Dial.
        scope.launch {
            reconnecting.remove(to)?.cancel()
            dialling.remove(to)?.dropped?.complete(Unit)
            stages.done(to)
        }
    }

    /** Stops reconnecting, dialling and idling [to], forgets its last failure and closes its session. */
    public fun disconnect(to: Fingerprint) {
        // Unlike cancelDial, this also cancels the idle timer, forgets the last failure and closes
        // any open session with the reason "disconnected".
        scope.launch {
            reconnecting.remove(to)?.cancel()
            dialling.remove(to)?.dropped?.complete(Unit)
            idling.remove(to)?.cancel()
            failures.update { it - to }
            close(to, "disconnected")
        }
    }

    /** The pinned peer, only if it's on this side's platform. */
    private fun pinnedOf(to: Fingerprint): LinkPeer? =
        peers.peers.firstOrNull { it.fingerprint == to }?.takeIf { it.isMac == onMac }

    /** Why a peer without a pinned record can't be reached: paused if the store still holds it, else not linked. */
    private fun unpinned(to: Fingerprint): ReachFailure =
        failed(to, if (peers.peers.none { it.fingerprint == to } && peers.holds(to)) ReachFailure.DevicePaused else ReachFailure.NotLinked)

    /** Records why [to] wasn't reached; while offline, anything but a refusal or an unlinked peer reads as offline. */
    private fun failed(to: Fingerprint, failure: ReachFailure): ReachFailure =
        (if (failure !is ReachFailure.Refused && failure != ReachFailure.DevicePaused && failure != ReachFailure.NotLinked && !online()) ReachFailure.Offline else failure).also { exact ->
            failures.update { it + (to to exact) }
        }

    // Reads the link's current set of connected peers; null when no session to the peer is open
    // now.
    private fun openPeer(to: Fingerprint): LinkPeer? = link.connected.value.firstOrNull { it.fingerprint == to }

    /**
     * Waits, within [reachWithin], for a dial to [to] to open a session, joining the one in flight if any.
     * Returns null once a session opened, else why it didn't.
     */
    private suspend fun reach(
        to: Fingerprint,
        mac: Boolean,
        byUser: Boolean = true,
        wake: Boolean = true,
        relay: Boolean = byUser,
    ): ReachFailure? {
        // Kept outside the timeout so that the timeout and Stopped branches can still report this
        // Dial's soFar.
        var waitedOn: Dial? = null
        // The timeout only ends this caller's wait; the dial itself goes on in the scope and may
        // still open a session later.
        val outcome = withTimeoutOrNull(reachWithin) {
            coroutineScope {
                // the dial runs in the scope, so it isn't cut short when one waiter gives up
                val entry = dialling[to] ?: Dial(byUser, wake, relay).also { fresh ->
                    // A caller that joins an existing entry gets that entry's byUser, wake and
                    // relay, not its own; the dial runs in the class's scope, so it outlives any
                    // one caller. It starts at the first await, once the entry is in dialling
                    // with its outcome set, so a reach on another thread never finds it unset.
                    fresh.outcome = scope.async(start = CoroutineStart.LAZY) { dialTo(to, mac, fresh) }
                    dialling[to] = fresh
                }
                waitedOn = entry
                entry.outcome.await()
            }
        }
        // Failed and a timeout are recorded through failed, while Stopped returns soFar
        // unrecorded; Opened and Crossed fall to the last case and count as no failure, and
        // callers then look the session up.
        return when (outcome) {
            is Outcome.Failed -> failed(to, outcome.failure)
            Outcome.Stopped -> waitedOn?.soFar ?: ReachFailure.AwakeNoAnswer
            null -> {
                // Only a reach a user asked for reports that it hit the limit.
                if (byUser)
                    LinkHealthHooks.pressedLimit(reachWithin.inWholeMilliseconds, pinnedOf(to))
                failed(to, waitedOn?.soFar ?: ReachFailure.AwakeNoAnswer)
            }
            else -> null
        }
    }

    /** Dials [to] in rounds, waking it first where it may be asleep, until a session opens or the rounds run out. */
    internal suspend fun dialTo(to: Fingerprint, mac: Boolean, entry: Dial): Outcome {
        // The entry's settings, which are those of the caller that started the dial.
        val byUser = entry.byUser
        val crossed = entry.stop
        val attempt = attempts.began(to, byUser) { crossed.complete(Unit) }
        var awake = false
        // A peer that isn't a Mac and listens is dialled without a wake; after a round with no
        // answer this is cleared so the next round may wake it.
        var hears = !mac && listens(to)
        // an iOS peer gets one round
        val rounds = if (pinnedOf(to)?.isIos == true) 1 else TRIES
        try {
            var round = 0
            var signalRetries = 0
            while (round < rounds) {
                // After a wake was heard, awake is set and later rounds don't wake the peer again.
                val woke = !mac && entry.wake && !awake
                // A wake goes out only when the backoff allows it and wake.wake reports success;
                // its time is then used to age receipts.
                var wokeAtMs: Long? = if (woke && !hears && wakes.mayWake(to, byUser) && wake.wake(to, byUser))
                    nowMs() else null
                if (wokeAtMs != null) stages.at(to, ConnectStage.Waking)
                if (wokeAtMs != null) entry.soFar = ReachFailure.NotWoken
                // Only a wake that went out, with receipts available, is watched.
                val watch = WakeWatch().takeIf { wokeAtMs != null && receipts != null }
                val dialled = coroutineScope {
                    // while the wake is unconfirmed, poll its receipt so a peer that woke late gets the offer again
                    val woken = wokeAtMs
                    // The polling runs alongside the connect and is cancelled as soon as connect
                    // returns, however it returns.
                    val polling = if (watch != null && woken != null) launch { pollReceipt(to, woken, watch) } else null
                    try {
                        transport.connect(to, hears, entry.relay, WAIT, watch)
                    } finally {
                        polling?.cancel()
                    }
                }
                if (wokeAtMs != null) entry.soFar = ReachFailure.NotWoken
                when (dialled) {
                    is Dialled.Up -> {
                        // the dial was dropped meanwhile: what came up is nobody's
                        if (entry.dropped.isCompleted) { dialled.connection.close(); return Outcome.Stopped }
                        attempts.ended(to, attempt)
                        stages.at(to, ConnectStage.Handshake)
                        // A connection that dial can't turn into a session ends the dial as
                        // AwakeNoAnswer.
                        val session = dial(dialled.connection) ?: return Outcome.Failed(ReachFailure.AwakeNoAnswer)
                        val result = opened(session)
                        // Dropped while it was being adopted: the result stands, but the session
                        // is closed.
                        if (entry.dropped.isCompleted) close(to, "disconnected")
                        return result
                    }
                    // both sides dialled at once
                    Dialled.Crossed -> return Outcome.Crossed
                    // the offer couldn't be written: retry it a few times without using up a round
                    Dialled.SignalFailed -> {
                        log("Link: the offer to $to couldn't be written" +
                            (if (signalRetries < SIGNAL_RETRIES) ", trying again soon" else ""))
                        // With SIGNAL_RETRIES at 2, the first two failures wait FIRST_RETRY and
                        // retry in the same round, since continue skips the round count; the third
                        // falls through and uses up the round.
                        if (++signalRetries <= SIGNAL_RETRIES) {
                            delay(DeviceLinkClient.FIRST_RETRY)
                            continue
                        }
                    }
                    Dialled.NoAnswer -> {
                        log("Link: $to didn't answer" +
                            (if (round + 1 < rounds) ", trying again" else ""))
                        // The next round dials without the listening shortcut, so it may wake the
                        // peer.
                        hears = false
                        val woken = wokeAtMs
                        if (woken != null) {
                            // A receipt already completed by pollReceipt counts as heard;
                            // otherwise receiptSays waits until RECEIPT_WITHIN has passed since
                            // the wake.
                            val receipt = if (watch?.receipt?.isCompleted == true) WakeReceipt.Heard else receiptSays(to, woken)
                            when (receipt) {
                                // the wake was heard: the peer is up, the next round doesn't wake it
                                WakeReceipt.Heard -> { awake = true; entry.soFar = ReachFailure.AwakeNoAnswer }
                                is WakeReceipt.Refused -> return Outcome.Failed(ReachFailure.WakeRefused(receipt.reason))
                                // An unconfirmed wake leaves awake false, so the next round may
                                // wake the peer again, within the backoff.
                                WakeReceipt.NotHeard, null -> entry.soFar = ReachFailure.NotWoken
                            }
                        }
                    }
                    // A user's reach reports the relay setting with NoPath; a reach not asked for
                    // by a user reads as same-network only.
                    Dialled.NoPath -> return Outcome.Failed(if (byUser) ReachFailure.NoPath(noRelay()) else ReachFailure.SameNetworkOnly)
                    is Dialled.ByHand -> return Outcome.Failed(ReachFailure.SameNetworkOnly)
                    is Dialled.Refused -> {
                        // a reason this version doesn't know reads as no answer
                        return Outcome.Failed(Refusal.of(dialled.reason)?.let(ReachFailure::Refused) ?: ReachFailure.AwakeNoAnswer)
                    }
                }
                // Only no answer and used-up signal retries reach this point; every other outcome
                // returns early.
                round++
            }
            // Out of rounds: the failure is whatever the last round left in soFar.
            return Outcome.Failed(entry.soFar)
        } finally {
            stages.done(to)
            attempts.ended(to, attempt)
            // Removed only if still this entry, since cancelDial or disconnect may already have
            // taken it out and a new dial put its own entry in.
            if (dialling[to] === entry) dialling.remove(to)
        }
    }

    /** Once the offer is written, asks the wake receipts every [RECEIPT_POLL] until the peer answers; if the
     *  wake was heard first, the offer is written again once. */
    internal suspend fun pollReceipt(to: Fingerprint, wokeAtMs: Long, watch: WakeWatch) {
        // Without receipts there is nothing to poll, so the dial goes on unwatched.
        val receipts = receipts ?: return
        // Receipts are only asked for after the offer went out.
        watch.offered.await()
        while (true) {
            if (watch.answered.isCompleted) return
            delay(RECEIPT_POLL)
            // Checked again after the pause, so no receipt is asked for once the peer has
            // answered.
            if (watch.answered.isCompleted) return
            // The receipt is asked for with the time passed since the wake.
            when (receipts.receipt(to, (nowMs() - wokeAtMs).milliseconds)) {
                WakeReceipt.Heard -> {
                    if (!watch.answered.isCompleted) {
                        log("Link: $to woke ${(nowMs() - wokeAtMs).milliseconds} after the wake: the offer is written again")
                        // Completing the receipt marks the wake as heard; dialTo reads this after
                        // a round with no answer.
                        watch.receipt.complete(Unit)
                    }
                    return
                }
                is WakeReceipt.Refused -> return
                WakeReceipt.NotHeard, null -> Unit
            }
        }
    }

    /**
     * What the wake's receipt says once [RECEIPT_WITHIN] has passed since the wake, logged; null without
     * receipts or without an answer.
     */
    private suspend fun receiptSays(to: Fingerprint, wokeAtMs: Long): WakeReceipt? {
        val receipts = receipts ?: return null
        val waited = (nowMs() - wokeAtMs).milliseconds
        // With the wake at 3000 ms and now at 7000 ms, 4 seconds have passed, so this waits 6 more
        // to reach RECEIPT_WITHIN; past 10 seconds it doesn't wait.
        if (waited < RECEIPT_WITHIN) delay(RECEIPT_WITHIN - waited)
        val receipt = receipts.receipt(to, (nowMs() - wokeAtMs).milliseconds) ?: return null
        when (receipt) {
            WakeReceipt.Heard -> log("Link: $to got the wake but didn't answer: awake, not reachable on this network; not woken again for this try")
            WakeReceipt.NotHeard -> {
                log("Link: $to didn't confirm the wake within $RECEIPT_WITHIN: the push was probably lost, it may be woken again")
                // Reports the lost push to the wake backoff.
                wakes.lost(to)
            }
            is WakeReceipt.Refused -> log("Link: the cloud didn't wake $to (${receipt.reason.wire})")
        }
        return receipt
    }

    /**
     * Races the session's opening against its end: whichever comes first is the outcome.
     */
    private suspend fun opened(session: LinkSession): Outcome = coroutineScope {
        // Adoption finishing first, with the link listing the peer (where the callers look it up),
        // opens the session; the session ending first closes it and fails with AwakeNoAnswer.
        val open = async {
            if (!session.awaitOpened()) awaitCancellation()
            link.connected.first { peers -> peers.any { it.fingerprint == session.peer?.fingerprint } }
            Outcome.Opened
        }
        val ended = async { session.awaitClosed() }
        val result = select<Outcome> {
            open.onAwait { it }
            ended.onAwait {
                session.close("it ended before it opened")
                Outcome.Failed(ReachFailure.AwakeNoAnswer)
            }
        }
        // the losing side is still running
        coroutineContext.cancelChildren()
        // A refusal is only watched for once the session opened.
        if (result == Outcome.Opened) heedRefusal(session)
        result
    }

    /** Records a refusal the peer sends after the session opened. */
    private fun heedRefusal(session: LinkSession) {
        // Runs on the scope, so it goes on after opened returns; a null refusal records nothing.
        scope.launch {
            session.awaitClosed()
            val refusal = Refusal.of(session.closedWith) ?: return@launch
            failed(session.peer?.fingerprint ?: return@launch, ReachFailure.Refused(refusal))
        }
    }


    private fun lease(peer: LinkPeer): LinkLease {
        val to = peer.fingerprint
        // Checked before counting, so only the first lease sends the hold and marks the session
        // live.
        val first = to !in leases
        leases[to] = (leases[to] ?: 0) + 1
        // A lease keeps the session open, so a pending idle close is cancelled.
        idling.remove(to)?.cancel()
        if (first) {
            hold(to, true)
            link.live(to, true)
        }
        // The lease carries the current epoch; a later letLeasesGo makes its release count for
        // nothing.
        return Lease(peer, epochs[to] ?: 0)
    }

    private fun letLeasesGo(to: Fingerprint) {
        leases.remove(to)
        // With the epoch at 0 it becomes 1, and releases of leases made at epoch 0 are then
        // ignored by released.
        epochs[to] = (epochs[to] ?: 0) + 1
    }

    private fun hold(to: Fingerprint, on: Boolean) {
        // Sent as a HOLD control message whose ON is the boolean; the peer's handler in init reads
        // the same shape.
        link.send(to, ControlMessage(HOLD, buildJsonObject { put(ON, on) }))
    }

    private fun released(to: Fingerprint, epoch: Int) {
        // a lease from before the leases were dropped counts for nothing
        if (epoch != (epochs[to] ?: 0)) return
        // A missing count reads as one, so the lease is dropped: with 3 leases, 2 are left and
        // nothing else happens.
        val left = (leases[to] ?: 1) - 1
        if (left > 0) {
            leases[to] = left
            return
        }
        leases.remove(to)
        // The last lease is gone: the hold is lifted and the session is no longer live.
        hold(to, false)
        link.live(to, false)
        // While the peer holds the session, no timer starts; the peer's release later starts it.
        if (to !in heldThere) idleClose(to)
    }

    private fun idleClose(to: Fingerprint) {
        // Restarts the timer, so the idle period counts from the latest call.
        idling.remove(to)?.cancel()
        idling[to] = scope.launch {
            delay(idle)
            idling.remove(to)
            // Re-checked when the timer fires, since a lease, a hold or keptOpen may have come in
            // meanwhile.
            if (to !in leases && to !in heldThere && !keptOpen(to)) close(to, "idle")
        }
    }

    /** One hold on a session; [release] is idempotent. */
    private inner class Lease(
        override val peer: LinkPeer,
        private val epoch: Int,
    ) : LinkLease {
        /**
         * Guards release so that calling it again changes nothing.
         */
        private val done = AtomicBoolean(false)
        override fun release() {
            // The count is changed on the scope, like the other maps.
            if (done.compareAndSet(false, true)) scope.launch { released(peer.fingerprint, epoch) }
        }
    }

    /** How a dial ended. */
    internal sealed interface Outcome {
        /** The session opened. */
        data object Opened : Outcome

        /** Both sides dialled at once. */
        data object Crossed : Outcome

        /** No session, for this reason. */
        data class Failed(val failure: ReachFailure) : Outcome

        /** The dial was dropped before it was done. */
        data object Stopped : Outcome
    }

    // Defaults and protocol names shared with callers; IDLE and REACH_WITHIN are only defaults for
    // the constructor.
    public companion object {
        /** Two dial windows plus the wake's grace. */
        public val REACH_WITHIN: Duration = WAIT * 2 + WAKE_GRACE

        /** How long an unused session stays open. */
        public val IDLE: Duration = 2.minutes

        /** Dial rounds per reach; an iOS peer gets one. */
        private const val TRIES = 2

        /** How often a failed write of the offer is retried. */
        private const val SIGNAL_RETRIES = 2

        /** How long a route is given to settle. */
        public val ROUTE_SETTLES: Duration = 2.seconds

        /** The close reason when this side's network changed. */
        public const val NETWORK_CHANGED: String = "this side's network changed: connecting afresh"

        // how often the wake receipt is asked for, and how long a wake is given to be confirmed
        public val RECEIPT_POLL: Duration = 1.seconds
        /**
         * How long receiptSays waits after a wake before it trusts the receipt.
         */
        public val RECEIPT_WITHIN: Duration = 10.seconds

        /**
         * Both the type of control message this side sends through hold and the one its handler
         * listens for; ON is the boolean key of its body.
         */
        public const val HOLD: String = "link.hold"
        private const val ON = "on"
    }
}
