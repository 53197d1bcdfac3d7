/*
 * Replies to a Clock message with its sentAt and this side's stamp, but only while generation
 * still equals mine.
 */
package now.getlinked.remote.application

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.send
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remote.domain.RemoteMessages

/** Echoes the peer's clock message with this side's stamp, unless a newer generation has begun. */
internal fun MacRemoteHost.relayClock(
    mine: Int,
    peer: LinkPeer,
    message: RemoteMessage,
    stamp: Long?,
) {
    // Precondition: message must be a Clock, or the cast throws.
    if (generation == mine) link.send(peer.fingerprint, RemoteMessages, RemoteMessage.Clock((message as RemoteMessage.Clock).sentAt, stamp))
}
