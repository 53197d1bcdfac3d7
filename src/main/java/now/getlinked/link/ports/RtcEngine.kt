package now.getlinked.link.ports

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.IceServer

/**
 * The WebRTC data plane. This is driven by the engine, while the actual implementation is replaceable.
 */
public interface RtcEngine {

    /**
     * Constructs a peer connection based on those servers and the callbacks. The peer is managed
     * through [RtcPeer].
     */
    public fun peer(servers: List<IceServer>, events: RtcPeer.Events): RtcPeer

    /**
     * Whether the local network should be tried first for [peer].
     */
    public fun lanFirst(peer: Fingerprint): Boolean = false

    /**
     * The opportunity for an implementation to warm up ahead of the first peer.
     */
    public fun warm() {}
}
