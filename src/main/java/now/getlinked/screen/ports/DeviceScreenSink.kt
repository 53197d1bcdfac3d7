/*
 * Port through which a peer's shared screen reaches this device; open takes the whole peer, while
 * the later calls are keyed only by its Fingerprint.
 */
package now.getlinked.screen.ports

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Fingerprint

/**
 * Where a peer's shared screen is shown on this device.
 */
interface DeviceScreenSink {
  fun open(peer: LinkPeer)

  fun started(peer: Fingerprint, width: Int, height: Int)

  fun video(peer: Fingerprint, bytes: ByteArray)

  fun stopped(peer: Fingerprint, reason: String?)

  /** The sharer's screen is not sending yet. Does nothing unless overridden. */
  fun waiting(peer: Fingerprint) {}
}
