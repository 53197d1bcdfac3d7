/*
 * Receives per-peer session events; only moved must be implemented, and the rest default to doing
 * nothing.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove

/**
 * Receives session events for peers.
 */
public interface SessionListener {
    /**
     * A session with [peer] has opened.
     */
    public fun opened(peer: LinkPeer) {}

    /**
     * A session with [peer] has closed.
     */
    public fun closed(peer: LinkPeer) {}

    /**
     * A session with [peer] has closed for [reason]. By default this forwards to [closed] without the reason.
     */
    public fun closed(peer: LinkPeer, reason: String) {
        // Forwarding lets a listener that overrides only the one-argument closed still hear closes
        // that carry a reason, with the reason dropped.
        closed(peer)
    }

    /**
     * A session with [peer] has moved.
     */
    public fun moved(peer: LinkPeer, move: SessionMove)

    /**
     * Video frames were dropped on [channel].
     */
    public fun videoDropped(peer: LinkPeer, channel: ChannelId, frames: Int) {}
}
