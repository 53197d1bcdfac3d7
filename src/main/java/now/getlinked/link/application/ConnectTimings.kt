/*
 * Per-peer connect timing kept as an immutable map of runs inside a state flow, so each change
 * replaces the whole map atomically. A connect calls began first, then reached as each stage ends,
 * with session and route attaching details along the way. It ends with exactly one of opened or
 * failed, which removes the run and turns it into a Report. Calls for a peer with no run change
 * nothing, and its opened or failed returns null.
 */
package now.getlinked.link.application

import kotlin.time.TimeSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.LinkRoute

/**
 * Times how long each peer-connection stage takes, per peer. A connect runs in order:
 * relay login, signalling, ICE, route check, then the peer's handshake.
 *
 * Each peer's run is kept apart, so simultaneous connects to different peers time
 * themselves without interleaving. Every report carries both a log line and one
 * attribute set built from the same stage times.
 */
class ConnectTimings(
    private val time: TimeSource = TimeSource.Monotonic,
) {
    /** One stage of a connect; carries the name every attribute and log line shares. */
    enum class Stage(
        val label: String,
        val attribute: String,
        /** The connect timing report's machine-readable name, per stage. */
        val code: String,
    ) {
        /**
         * The label goes into the log line, the attribute into the attribute map, and the code
         * into the report's stage map and stageAt.
         */
        RelayLogin("relay login", "relay_login_ms", "relay_login"),
        Signalling("signalling", "signalling_ms", "signalling"),
        Ice("ICE", "ice_ms", "ice"),
        RouteCheck("route check", "route_check_ms", "route_check"),
        Handshake("handshake", "handshake_ms", "handshake"),
    }

    /**
     * began and last are milliseconds since origin, and last marks the end of the most recently
     * recorded stage. The stages list keeps reach order and can hold the same stage more than
     * once.
     */
    private data class Run(
        val began: Long,
        val last: Long,
        val stages: List<Pair<Stage, Long>> = emptyList(),
        val session: String? = null,
        val route: String? = null,
    )

    /**
     * What a finished connect stands for: its log line, the session it ran under,
     * the attributes, the total duration in milliseconds, the per-stage times under
     * their code names, the route it settled on, and the code of the stage it
     * stopped at.
     */
    class Report(
        val line: String,
        val session: String?,
        val attributes: Map<String, String>,
        val totalMs: Long = 0L,
        val stages: Map<String, Long> = emptyMap(),
        val route: LinkRoute? = null,
        val stageAt: String = STAGE_ANSWER,
    )

    /**
     * Every time is read against this one mark, so runs from the same instance compare on a single
     * monotonic clock.
     */
    private val origin = time.markNow()
    private val runs = MutableStateFlow<Map<String, Run>>(emptyMap())

    private fun now(): Long = origin.elapsedNow().inWholeMilliseconds

    /** A connect to [peer] has started: its clock starts now, under no stage yet. */
    fun began(peer: String) {
        val at = now()
        // Calling began again for a peer replaces any unfinished run, which restarts its clock and
        // drops its stages.
        runs.update { it + (peer to Run(at, at)) }
    }

    /** The stage a connect just finished, at [peer]; this much of its time went there. */
    fun reached(peer: String, stage: Stage) {
        val at = now()
        runs.update { runs ->
            val run = runs[peer] ?: return@update runs
            // Each stage gets the time since the previous mark. For example, began at 100 and then
            // reached Signalling at 250 records 150 and moves last to 250.
            runs + (peer to run.copy(last = at, stages = run.stages + (stage to (at - run.last))))
        }
    }

    /** The protocol session a connect to [peer] is handshaking under; its report carries it. */
    fun session(peer: String, session: String) {
        // A peer with no run leaves the map unchanged, so the session is dropped.
        runs.update { runs -> runs[peer]?.let { runs + (peer to it.copy(session = session)) } ?: runs }
    }

    /** The route a connect to [peer] settled on; its report carries it. */
    fun route(peer: String, route: String) {
        runs.update { runs -> runs[peer]?.let { runs + (peer to it.copy(route = route)) } ?: runs }
    }

    /** The connect to [peer] opened; the handshake is its last stage. */
    fun opened(peer: String, label: String): Report? {
        val end = now()
        val run = take(peer) ?: return null
        // The handshake takes whatever time is left since the last reached stage. For example,
        // last 400 and end 700 give handshake 300, and the total is end minus began.
        val stages = run.stages + (Stage.Handshake to (end - run.last))
        val total = end - run.began
        // With no route the suffix is empty and the line ends after the stage list.
        val route = run.route?.let { ", route $it" } ?: ""
        return Report(
            "Link: connect to $label took $total ms: ${stages.joinToString { "${it.first.label} ${it.second}" }}$route",
            run.session,
            attributes(stages, total, run.route),
            totalMs = total,
            stages = codes(stages),
            route = routeOf(run.route),
            stageAt = Stage.Handshake.code,
        )
    }

    /** A connect to [peer] failed: report how long it wasted, at which stage. */
    fun failed(peer: String, label: String, reason: String): Report? {
        val end = now()
        // take removes the run, so a second opened or failed for the same began returns null.
        val run = take(peer) ?: return null
        val total = end - run.began
        // Only finished stages are listed, and the stage that failed gets no time of its own.
        val done = if (run.stages.isEmpty()) "" else " (${run.stages.joinToString { "${it.first.label} ${it.second}" }})"
        return Report(
            "Link: connect to $label failed after $total ms$done: $reason",
            run.session,
            attributes(run.stages, total, run.route) + ("failed" to "true"),
            totalMs = total,
            stages = codes(run.stages),
            route = routeOf(run.route),
            stageAt = stageAt(run.stages),
        )
    }

    private fun take(peer: String): Run? {
        var taken: Run? = null
        // update can rerun this lambda under contention, and taken is reassigned on every attempt,
        // so it holds the run from the attempt that won.
        runs.update { runs ->
            taken = runs[peer]
            runs - peer
        }
        return taken
    }

    private fun attributes(stages: List<Pair<Stage, Long>>, total: Long, route: String?) =
        buildMap {
            put("total_ms", total.toString())
            // If a stage repeats, its later time overwrites the earlier one under the same key,
            // and codes behaves the same way.
            stages.forEach { put(it.first.attribute, it.second.toString()) }
            // The route settled on, when there was one.
            route?.let { put("route", it) }
        }

    private fun codes(stages: List<Pair<Stage, Long>>) =
        buildMap { stages.forEach { put(it.first.code, it.second) } }

    /**
     * The name must match an enum name exactly; otherwise route is null even though the line and
     * attributes still show the raw string.
     */
    private fun routeOf(name: String?): LinkRoute? = name?.let { n -> LinkRoute.entries.firstOrNull { it.name == n } }

    /** The stage a failed connect stopped at: handshake once ICE finished, ICE once signalling finished, else the answer. */
    private fun stageAt(stages: List<Pair<Stage, Long>>): String = when {
        // For example, a failure after only relay login gives the answer code.
        stages.any { it.first == Stage.Ice } -> Stage.Handshake.code
        stages.any { it.first == Stage.Signalling } -> Stage.Ice.code
        else -> STAGE_ANSWER
    }

    /**
     * process is keyed by peer, so two concurrent connects to the same peer share and overwrite
     * one run.
     */
    companion object {
        /** The one timer every connect shares. */
        val process = ConnectTimings()

        /** The stage code for a connect that had not finished signalling. */
        const val STAGE_ANSWER = "answer"
    }
}
