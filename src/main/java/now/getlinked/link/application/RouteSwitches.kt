/*
 * Tracks peers whose link route has just changed and peers that have been recovering too long,
 * exposing both as state flows. `observe` merges three input flows into one collector, so
 * `looked`, `movingNow` and `recoveringNow` are called one event at a time, in arrival order. Each
 * shown route gets its own delayed job in `clears`, which removes the route after `shown`. A new
 * show or a hand-off start cancels that job first.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.RouteSwitch

/**
 * Which peers' routes have just switched, and to what, each kept for [shown] before it is cleared.
 *
 * Only known routes are remembered; a peer reported as [now.getlinked.link.domain.LinkRoute.Unknown] does not
 * replace what was remembered for it.
 *
 * A peer in a hand-off ([moving]) keeps its route shown for as long as the hand-off lasts, and is shown for [shown]
 * again once it ends.
 */
class RouteSwitches(
    private val scope: CoroutineScope,
    private val shown: Duration = SHOWN,
    private val moved: suspend (String, LinkRoute) -> Unit = { _, _ -> },
    private val mendingAfter: Duration = MENDING_AFTER,
) {

    // Peers are added only by the delayed jobs started in `recoveringNow`, and removed there when
    // a peer stops being reported.
    private val mutableMending = MutableStateFlow<Set<String>>(emptySet())

    /**
     * The peers that have been recovering for at least [mendingAfter]. A peer leaves the set as soon as it is no
     * longer reported as recovering.
     */
    val mending: StateFlow<Set<String>> = mutableMending.asStateFlow()

    // Holds one pending delay job per peer currently reported as recovering, keyed by peer.
    private val recovering = mutableMapOf<String, Job>()

    private val mutable = MutableStateFlow<Map<String, LinkRoute>>(emptyMap())
    val switching: StateFlow<Map<String, LinkRoute>> = mutable.asStateFlow()

    // Baseline for `RouteSwitch.moves`. It keeps the last known route per peer and never holds
    // `LinkRoute.Unknown`.
    private var last: Map<String, LinkRoute> = emptyMap()

    /** The peers currently in a hand-off, with their routes. */
    private var moving: Map<String, LinkRoute> = emptyMap()
    // Holds at most one pending clear job per peer. A new one always cancels and replaces the old.
    private val clears = mutableMapOf<String, Job>()

    private sealed interface Event {
        data class Looked(val routes: Map<String, LinkRoute>) : Event
        data class Moving(val moves: Map<String, LinkRoute>) : Event
        data class Recovering(val peers: Set<String>) : Event
    }

    /**
     * Watch the routes, and keep watching, in [scope].
     */
    fun observe(
        routes: Flow<Map<String, LinkRoute>>,
        moves: Flow<Map<String, LinkRoute>> = emptyFlow(),
        recovering: Flow<Set<String>> = emptyFlow(),
    ): Job = scope.launch {
        merge(
            routes.map { Event.Looked(it) },
            moves.map { Event.Moving(it) },
            recovering.map { Event.Recovering(it) },
        ).collect {
            when (it) {
                is Event.Looked -> looked(it.routes)
                is Event.Moving -> movingNow(it.moves)
                is Event.Recovering -> recoveringNow(it.peers)
            }
        }
    }

    private fun recoveringNow(now: Set<String>) {
        // Example: timers for {a, b} and a report of {b, c} give overdue {a}. Timer a is cancelled
        // and a leaves `mending`.
        val overdue = recovering.keys - now
        for (peer in overdue) {
            recovering.remove(peer)?.cancel()
            mutableMending.update { it - peer }
        }
        // Only newly reported peers get a timer, so a peer still recovering keeps its original
        // start time.
        for (peer in now - recovering.keys) {
            recovering[peer] = scope.launch {
                delay(mendingAfter)
                mutableMending.update { it + peer }
            }
        }
    }

    /**
     * Shows every switch since the last known routes and reports it to [moved]; drops the shown routes of peers that
     * are gone, unless they are in a hand-off.
     */
    private suspend fun looked(now: Map<String, LinkRoute>) {
        val moves = RouteSwitch.moves(previous = last, current = now)

        // Peers in a hand-off stay shown even when missing from the routes.
        val gone = (mutable.value.keys - now.keys).filterNot { it in moving }
        if (gone.isNotEmpty()) {
            gone.forEach { clears.remove(it)?.cancel() }
            mutable.update { it - gone.toSet() }
        }

        // Example: last {a:X, c:Z} and now {a:Unknown, b:Y} give {a:X, b:Y}. c is dropped because
        // it is absent, and a keeps X.
        last = last.filterKeys { it in now } + now.filterValues { it != LinkRoute.Unknown }

        for ((peer, route) in moves) {
            // A peer in a hand-off is already shown with no clear pending, so it is only reported
            // to `moved`.
            if (peer !in moving) show(peer, route)
            moved(peer, route)
        }
    }

    /**
     * React to a hand-off starting or ending.
     *
     * Started: the peer's route is shown, with no clear pending, for as long as the hand-off lasts.
     *
     * Ended: the route still shown for the peer is shown again for [shown], then cleared.
     */
    private fun movingNow(now: Map<String, LinkRoute>) {
        val started = now - moving.keys
        val ended = moving.keys - now.keys

        // Set before the loops so `looked` sees the new hand-off set on the next event.
        moving = now

        for ((peer, route) in started) {
            clears.remove(peer)?.cancel()
            mutable.update { it + (peer to route) }
        }
        for (peer in ended) {
            // A peer with nothing shown is skipped; nothing is re-shown for it.
            val remembered = mutable.value[peer] ?: continue
            show(peer, remembered)
        }
    }

    private fun show(peer: String, route: LinkRoute) {
        clears.remove(peer)?.cancel()
        mutable.update { it + (peer to route) }
        clears[peer] = scope.launch {
            delay(shown)
            // Removes the entry only if it still holds this route, so an entry replaced since then
            // is left alone.
            mutable.update { if (it[peer] == route) it - peer else it }
        }
    }

    companion object {
        val SHOWN = 2.seconds
        val MENDING_AFTER = 2.seconds
    }
}
