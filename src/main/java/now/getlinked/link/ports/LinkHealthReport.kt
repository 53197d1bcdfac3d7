/*
 * Receives connection-lifecycle events: connect outcomes with timings, session drops, reconnects,
 * ICE restarts, relay fallbacks, route changes and keyframe waits. Every method has an empty body,
 * so a reporter overrides only the events it needs. The route and peer arguments are nullable on
 * most events.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.RelayTransport

/** Connection-health events. Every method does nothing by default. */
interface LinkHealthReport {
    /** A connect opened; [stages] are the stage marks in ms, [totalMs] the whole connect. */
    fun connectOpened(
        totalMs: Long,
        stages: Map<String, Long>,
        route: LinkRoute?,
        peer: LinkPeer?,
    ) {
    }

    /** A connect timed out at [stage] after [ms]. */
    fun connectTimedOut(stage: String, ms: Long, route: LinkRoute?, peer: LinkPeer?) {}

    /** A connect failed - [reason] is the verdict, [ms] the elapsed time. */
    fun connectFailed(reason: String, ms: Long, route: LinkRoute?, peer: LinkPeer?) {}

    /** A session dropped after [openMs]. */
    fun sessionDropped(openMs: Long, route: LinkRoute?, peer: LinkPeer?) {}

    /** A reconnect started. */
    fun reconnectStarted(reason: String, route: LinkRoute?, peer: LinkPeer?) {}

    /** A reconnect ended; [ok] whether it succeeded, after [ms]. */
    fun reconnectEnded(reason: String, ok: Boolean, ms: Long, route: LinkRoute?, peer: LinkPeer?) {}

    /** An ICE restart ended; [ok] whether it succeeded, after [ms]. */
    fun iceRestart(ok: Boolean, ms: Long, route: LinkRoute?, peer: LinkPeer?) {}

    /** A relay fallback from [from] to [relay]. */
    fun relayFallback(from: LinkRoute, relay: RelayTransport?, peer: LinkPeer?) {}

    /** A route moved from [from] to [to]. */
    fun routeUpgrade(from: LinkRoute, to: LinkRoute, peer: LinkPeer?) {}

    /** A [stream] waited [ms] for a keyframe. */
    fun keyframeWait(stream: String, ms: Long, route: LinkRoute?) {}

    /**
     * None overrides nothing, so every event sent to it is discarded; it is one shared instance.
     */
    companion object {
        /** The default: report nothing. */
        val None: LinkHealthReport = object : LinkHealthReport {}
    }
}
