package now.getlinked.link.ports

import now.getlinked.link.domain.Fingerprint

/**
 * Wakes a peer up.
 */
public interface PeerWake {

    /**
     * Wakes [device], if possible. [byUser] tells whether the user asked for it.
     */
    public fun wake(device: Fingerprint, byUser: Boolean): Boolean
}
