/*
 * Keeps the peers a device will talk to, changed through save, forget and startAfresh, alongside
 * the latest signal counter taken from each peer fingerprint.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

/**
 * The device's list of who it will talk to.
 */
public interface PeerStore {
    public val peers: List<LinkPeer>

    /**
     * By default a linear scan of peers by fingerprint equality, one pass over the list per call.
     */
    public fun holds(fingerprint: Fingerprint): Boolean = peers.any { it.fingerprint == fingerprint }

    /**
     * Saves a peer.
     */
    public fun save(peer: LinkPeer)

    /**
     * Removes the peer with this fingerprint.
     */
    public fun forget(fingerprint: Fingerprint)

    /**
     * Wipes the store and starts over.
     */
    public fun startAfresh()

    /**
     * The latest of [peer]'s signal counters that has been taken.
     */
    public fun lastSignal(peer: Fingerprint): Long

    /**
     * Notes that [counter] from [peer] has been taken.
     */
    public fun signalTaken(peer: Fingerprint, counter: Long)
}
