/*
 * The handlers the link calls: for signals from the cloud or nearby, for control messages and for
 * channel bodies.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Signal

fun interface SignalHandler {
    fun received(from: Fingerprint, signal: Signal)
}

fun interface ControlHandler {
    fun received(peer: LinkPeer, message: ControlMessage)
}

fun interface ChannelHandler {
    fun received(peer: LinkPeer, body: ByteArray)
}
