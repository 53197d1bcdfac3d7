/*
 * Starts a peer connection through MacApp's peer links and returns the resulting Reach of a
 * LinkPeer.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Reach

/**
 * Connects to a peer by itself. The flag handed in is ignored; the connect always passes false.
 */
internal class PeerAutoConnect(
    private val macApp: MacApp,
) {
    /**
     * The Reach comes straight from connectByItself, so its outcomes are those of peerLinks.
     */
    suspend operator fun invoke(mac: Fingerprint, flag: Boolean): Reach<LinkPeer> =
        macApp.peerLinks.connectByItself(mac, false)
}
