/*
 * Lets a device gate each interaction with a peer: whether the peer is spoken to at all, each
 * inbound control message and outbound signal, each channel use in either direction, rewriting or
 * dropping messages, and choosing the peer's profile. Every method has a permissive default, so an
 * implementation overrides only the checks it needs; shape returns its input unchanged and profile
 * returns usual.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile

/**
 * What a device allows its peers to be shown and to ask for.
 *
 * Everything defaults to allow, so a filter that overrides nothing lets everything through unchanged.
 *
 * [refuses] answers with a reason (null where the peer is allowed), while the rest are plain
 * yes-or-no answers, each asked at the moment the thing in question is to be done.
 */
public interface PeerFilter {

    /**
     * Will this peer be spoken to at all. Returns the reason it is refused, or null where it is allowed.
     */
    public fun refuses(peer: LinkPeer): String? = null

    /**
     * A control message coming in from [peer].
     */
    public fun inbound(peer: LinkPeer, message: ControlMessage): Boolean = true

    /**
     * An outbound signal. `type` is the frame type going out.
     */
    public fun outbound(peer: LinkPeer, type: String): Boolean = true

    /**
     * Whether [channel] to this peer may be used, in the given direction.
     */
    public fun channel(peer: LinkPeer, channel: ChannelId, outbound: Boolean): Boolean = true

    /**
     * Lets a message be replaced by another one, or withheld by returning null. `outbound` is which
     * direction the message is going.
     */
    public fun shape(peer: LinkPeer, message: ControlMessage, outbound: Boolean): ControlMessage? = message

    /**
     * The profile to use for [peer], given the [usual] one.
     */
    public fun profile(peer: LinkPeer, usual: LinkProfile): LinkProfile = usual

    /**
     * Overrides nothing, so every check gives its default: refuses gives null, the yes-or-no
     * checks give true, and shape and profile return their inputs.
     */
    /** Whether the [stored] peer is the one that [incoming] claims to be: the same identity key. */
    public fun matches(stored: LinkPeer, incoming: LinkPeer): Boolean = stored.identity == incoming.identity

    public companion object {
        /** Allows everything. */
        public val All: PeerFilter = object : PeerFilter {}
    }
}
