/*
 * Adapts link-layer health events to LinkHealth. Each override passes its timing and reason
 * arguments through unchanged and converts the link's route, relay and peer into their health
 * types first. The private helpers map a null route or peer to null rather than calling the domain
 * factory, so an event with no known route or peer still reaches LinkHealth with an absent label.
 * The object holds no state, so every event is a single independent forwarding call.
 */
package now.getlinked.linkhealth.application

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.ports.LinkHealthReport
import now.getlinked.linkhealth.domain.DeviceKindLabel
import now.getlinked.linkhealth.domain.HealthRelay
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream

/**
 * Feeds [LinkHealth] from link events, mapping link's routes, relays and peers to their health
 * counterparts.
 */
object LinkHealthLinkReport : LinkHealthReport {

    override fun connectOpened(
        totalMs: Long,
        stages: Map<String, Long>,
        route: LinkRoute?,
        peer: LinkPeer?,
    ) = LinkHealth.connectOpened(totalMs, stages, route(route), kind(peer))

    override fun connectTimedOut(stage: String, ms: Long, route: LinkRoute?, peer: LinkPeer?) =
        LinkHealth.connectTimedOut(stage, ms, route(route), kind(peer))

    override fun connectFailed(reason: String, ms: Long, route: LinkRoute?, peer: LinkPeer?) =
        LinkHealth.connectFailed(reason, ms, route(route), kind(peer))

    override fun sessionDropped(openMs: Long, route: LinkRoute?, peer: LinkPeer?) =
        LinkHealth.sessionDropped(openMs, route(route), kind(peer))

    override fun reconnectStarted(reason: String, route: LinkRoute?, peer: LinkPeer?) =
        LinkHealth.reconnectStarted(reason, route(route), kind(peer))

    override fun reconnectEnded(
        reason: String,
        ok: Boolean,
        ms: Long,
        route: LinkRoute?,
        peer: LinkPeer?,
    ) = LinkHealth.reconnectEnded(reason, ok, ms, route(route), kind(peer))

    override fun iceRestart(ok: Boolean, ms: Long, route: LinkRoute?, peer: LinkPeer?) =
        LinkHealth.iceRestart(ok, ms, route(route), kind(peer))

    /**
     * The origin route is non-null here, so it is converted directly; only the relay may be
     * absent.
     */
    override fun relayFallback(from: LinkRoute, relay: RelayTransport?, peer: LinkPeer?) =
        LinkHealth.relayFallback(HealthRoute.of(from), relay?.let(HealthRelay::of), kind(peer))

    override fun routeUpgrade(from: LinkRoute, to: LinkRoute, peer: LinkPeer?) =
        LinkHealth.routeUpgrade(HealthRoute.of(from), HealthRoute.of(to), kind(peer))

    /**
     * Keyframe waits carry no peer, and the raw stream name is mapped through HealthStream before
     * forwarding.
     */
    override fun keyframeWait(stream: String, ms: Long, route: LinkRoute?) =
        LinkHealth.keyframeWait(HealthStream.of(stream), ms, route(route))

    /**
     * Shared by every event whose route may be unknown, so null stays null instead of reaching
     * HealthRoute.of.
     */
    private fun route(route: LinkRoute?): HealthRoute? = route?.let(HealthRoute::of)

    private fun kind(peer: LinkPeer?): DeviceKindLabel? = peer?.let(DeviceKindLabel::of)
}
