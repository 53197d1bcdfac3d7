/*
 * A linked device heard nearby over Bluetooth, and when it was last heard.
 */
package now.getlinked.nearby.domain

import now.getlinked.link.domain.Fingerprint

data class NearbyPeer(val fingerprint: Fingerprint, val heardAtMs: Long)
