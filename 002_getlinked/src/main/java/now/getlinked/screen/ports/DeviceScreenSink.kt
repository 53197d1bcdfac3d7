/*
 * Port through which a peer's shared screen reaches this device; open takes the whole peer, while
 * the later calls are keyed only by its PeerId.
 */
package now.getlinked.screen.ports

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PeerId

/**
 * Where a peer's shared screen is shown on this device.
 */
interface DeviceScreenSink {
  fun open(peer: LinkPeer)

  fun started(peer: PeerId, width: Int, height: Int)

  fun video(peer: PeerId, bytes: ByteArray)

  fun stopped(peer: PeerId, reason: String?)

  /** The sharer's screen is not sending yet. Does nothing unless overridden. */
  fun waiting(peer: PeerId) {}
}
