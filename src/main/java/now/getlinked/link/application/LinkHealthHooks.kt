/*
 * Forwards connection lifecycle events to whatever LinkHealthReport is installed on
 * LinkHealthReporting, doing nothing when it is LinkHealthReport.None. Connect outcomes,
 * cap-forced timeouts, session drops, route transitions and ICE restarts each become a single
 * reporter call. A reconnect is split in two: reconnect() reports the start and returns a
 * Reconnect holding a monotonic start mark, and that object's ended() reports the outcome with the
 * elapsed time. A process-wide peer map, replaced whole on each change, lets callers look up a
 * LinkPeer by fingerprint hex once it has been passed to met().
 */
package now.getlinked.link.application

import kotlin.time.TimeSource

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.domain.RoutePriority
import now.getlinked.link.ports.LinkHealthReport
import now.getlinked.link.ports.LinkHealthReporting

/**
 * Bridges Link's seams to the app-installed [LinkHealthReporting] port, in one place.
 *
 * Call sites stay one line each, and a buggy reporter's exception is swallowed so instrumentation
 * can never disturb connecting or sending. [Reconnect] times a reconnect round from the moment it
 * starts to the moment it ends, since the seam fires two calls (`reconnectStarted`,
 * `reconnectEnded`) but only the pair has a duration.
 */
object LinkHealthHooks {
    /** Stage label reported when the app-side cap forced a connect shut. */
    const val STAGE_PRESSED_LIMIT = "pressed_limit"

    /** The reconnect reasons [reconnectReason] normalises a raw reason string down to. */
    const val NETWORK_CHANGE = "network_change"
    const val PATH_LOST = "path_lost"

    /** Peers seen so far, by fingerprint; kept after a connection drops. */
    @Volatile
    private var peers: Map<String, LinkPeer> = emptyMap()

    /**
     * The map is copied only when the stored peer differs from the given one, so repeat sightings
     * of an equal peer cost nothing; a different peer under an existing fingerprint replaces the
     * old entry.
     */
    @Synchronized
    fun met(peer: LinkPeer) {
        val key = peer.fingerprint.hex
        if (peers[key] != peer) peers = peers + (key to peer)
    }

    /**
     * Returns null for any fingerprint never passed to met().
     */
    fun peer(hex: String): LinkPeer? = peers[hex]

    /**
     * The installed reporter is read once per event, so one event is never split across two
     * reporters. Only Exception subclasses are swallowed; an Error still propagates.
     */
    private inline fun report(call: (LinkHealthReport) -> Unit) {
        val installed = LinkHealthReporting.report
        if (installed === LinkHealthReport.None) return
        // A buggy reporter never disturbs connecting or sending.
        try {
            call(installed)
        } catch (_: Exception) {
            // swallowed
        }
    }

    fun connectOpened(timed: ConnectTimings.Report, peer: LinkPeer?) = report {
        it.connectOpened(
            totalMs = timed.totalMs,
            stages = timed.stages,
            route = timed.route,
            peer = peer,
        )
    }

    fun connectEnded(
        timed: ConnectTimings.Report,
        end: ConnectEnd?,
        peer: LinkPeer?,
    ) {
        // A null end means the connect produced no outcome, so nothing is reported.
        when (end) {
            null -> return
            is ConnectEnd.TimedOut -> report { reporter ->
                reporter.connectTimedOut(
                    // The engine's own stage wins; otherwise the timeline's guess of where it stalled.
                    stage = end.stage ?: timed.stageAt,
                    ms = timed.totalMs,
                    route = timed.route,
                    peer = peer,
                )
            }

            is ConnectEnd.Failed -> report {
                it.connectFailed(
                    reason = end.reason,
                    ms = timed.totalMs,
                    route = timed.route,
                    peer = peer,
                )
            }
        }
    }

    /** Names a connect the app-side cap forced shut after [ms], reported as a timeout at [STAGE_PRESSED_LIMIT]. */
    fun pressedLimit(
        ms: Long,
        peer: LinkPeer?,
    ) = report {
        it.connectTimedOut(
            stage = STAGE_PRESSED_LIMIT,
            ms = ms,
            route = null,
            peer = peer,
        )
    }

    /** A live data channel closed: how the connection had survived up to that point, and over what. */
    fun sessionDropped(
        openMs: Long,
        route: LinkRoute?,
        peer: LinkPeer?,
    ) = report {
        it.sessionDropped(
            openMs = openMs,
            route = route,
            peer = peer,
        )
    }

    /**
     * Fires the observable transitions - a fall back onto the relay, and any improvement by
     * [RoutePriority] - and stays silent on everything else, including changes to or from
     * [LinkRoute.Unknown].
     */
    fun routeChanged(
        from: LinkRoute,
        to: LinkRoute,
        relay: RelayTransport?,
        peer: LinkPeer?,
    ) {
        // Same-route and Unknown transitions are dropped first, so Relayed to Relayed never counts
        // as a fallback and Relayed to Unknown is silent.
        if (from == to) return
        if (from == LinkRoute.Unknown || to == LinkRoute.Unknown) return
        when {
            // The relay check runs before the priority check, so any move onto the relay reports a
            // fallback whatever RoutePriority says about the two routes.
            to == LinkRoute.Relayed -> report {
                it.relayFallback(
                    from = from,
                    relay = relay,
                    peer = peer,
                )
            }

            // A move to a route that is not better, other than onto the relay, falls through to
            // else and is silent.
            RoutePriority.better(to, from) -> report {
                it.routeUpgrade(
                    from = from,
                    to = to,
                    peer = peer,
                )
            }

            else -> Unit
        }
    }

    /** An ICE restart ran: whether it succeeded, how long it took, and over what route. */
    fun iceRestart(
        ok: Boolean,
        ms: Long,
        route: LinkRoute?,
        peer: LinkPeer?,
    ) = report {
        it.iceRestart(
            ok = ok,
            ms = ms,
            route = route,
            peer = peer,
        )
    }

    /** Declares one reconnect round and returns the [Reconnect] that closes it. */
    fun reconnect(
        reason: String,
        route: LinkRoute?,
        peer: LinkPeer?,
    ): Reconnect {
        // The start is reported before Reconnect is built, so the start mark is taken after the
        // reporter returns and its time is not counted in the round's duration.
        report {
            it.reconnectStarted(
                reason = reason,
                route = route,
                peer = peer,
            )
        }
        return Reconnect(
            reason = reason,
            route = route,
            peer = peer,
        )
    }

    class Reconnect internal constructor(
        val reason: String,
        private val route: LinkRoute?,
        private val peer: LinkPeer?,
    ) {
        /**
         * A monotonic mark keeps wall-clock adjustments out of the reported duration.
         */
        private val began = TimeSource.Monotonic.markNow()

        private var over = false

        /** Reports the round's outcome and duration; only the first call after opening counts. */
        fun ended(ok: Boolean) {
            // A second ended(), or an ended() after dropped(), reports nothing.
            if (over) return

            over = true
            // Truncates to whole milliseconds; a round of 1.9 ms is reported as 1.
            val took = began.elapsedNow().inWholeMilliseconds
            report {
                it.reconnectEnded(
                    reason = reason,
                    ok = ok,
                    ms = took,
                    route = route,
                    peer = peer,
                )
            }
        }

        /** Closes the round without reporting an outcome. */
        fun dropped() {
            // The round is closed without a reconnectEnded call, so its reconnectStarted is never
            // paired with an outcome.
            over = true
        }
    }

    /**
     * Exact string match only: null or any other text, including a differently worded network
     * message, maps to PATH_LOST.
     */
    fun reconnectReason(reason: String?): String =
        if (reason == "this side's network changed: connecting afresh") {
            NETWORK_CHANGE
        } else {
            PATH_LOST
        }
}
